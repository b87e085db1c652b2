/*
 * A single-argument callback that writes an incoming value into one captured MutableState,
 * covering the app bar and home search text, the delivery address fields, the login and reset
 * password inputs, and a fragment host. invoke casts the value to the type the chosen target takes
 * and returns that target's result. The selector fixes the expected value type, so a caller must
 * pass a String for every selector except 9.
 */
package com.selvaria.apotheke.common.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.checkout.ui.EditDeliverySheetKt;
import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;
import com.selvaria.apotheke.features.login.LoginComposeKt;
import com.selvaria.apotheke.features.login.ResetPasswordScreenKt;
import com.selvaria.apotheke.navigation.FragmentHostKt;

import functions.ComposeFunction1;

public final class StateTextCallback implements ComposeFunction1 {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final MutableState state;

   public StateTextCallback(MutableState state, int selector) {
      this.selector = selector;
      this.state = state;
   }

   @Override
   public final Object invoke(Object value) {
      Object result;
      switch(this.selector) {
      case 0:
         result = AppBarsKt.onSearchTextChange(this.state, (String)value);
         break;
      case 1:
         // Selectors 1 to 7 each handle one field of the delivery edit sheet, in the order first
         // name, company, street, house number, address field, zip and city.
         result = EditDeliverySheetKt.updateFirstName(this.state, (String)value);
         break;
      case 2:
         result = EditDeliverySheetKt.updateCompany(this.state, (String)value);
         break;
      case 3:
         result = EditDeliverySheetKt.updateStreet(this.state, (String)value);
         break;
      case 4:
         result = EditDeliverySheetKt.updateHouseNumber(this.state, (String)value);
         break;
      case 5:
         result = EditDeliverySheetKt.updateAddressField(this.state, (String)value);
         break;
      case 6:
         result = EditDeliverySheetKt.updateZip(this.state, (String)value);
         break;
      case 7:
         result = EditDeliverySheetKt.updateCity(this.state, (String)value);
         break;
      case 8:
         result = HomeSearchBarInlineKt.onSearchTextChange(this.state, (String)value);
         break;
      case 9:
         // The only branch whose value is a Context rather than a String. A String here, or a
         // Context for any other selector, fails the cast with ClassCastException.
         result = FragmentHostKt.createFragmentContainer(this.state, (Context)value);
         break;
      case 10:
         result = LoginComposeKt.onEmailChanged(this.state, (String)value);
         break;
      case 11:
         result = LoginComposeKt.onPasswordChanged(this.state, (String)value);
         break;
      default:
         // Selector 12 and every value outside 0 to 11 set the reset password input.
         result = ResetPasswordScreenKt.setInputText(this.state, (String)value);
      }

      return result;
   }
}
