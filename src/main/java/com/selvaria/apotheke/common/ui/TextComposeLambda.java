/*
 * A composable content object that captures one String and renders it through one of six text
 * composables: the search input, the coupon label, the home search placeholder, the web view
 * title, the PDF title and the info detail title. invoke unboxes the Composer and changed value
 * once before the switch, so every branch receives the same arguments.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.Composer;

import com.selvaria.apotheke.features.checkout.ui.CouponSectionKt;
import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;
import com.selvaria.apotheke.features.infodetails.InfoDetailScreenKt;
import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.pdfscreen.PdfDetailScreenKt;

import functions.ComposableContent;

public final class TextComposeLambda implements ComposableContent {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final String text;

   public TextComposeLambda(String text, int selector) {
      this.selector = selector;
      this.text = text;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // Unboxing the Integer throws NullPointerException if changedArg is null, before any branch
      // runs.
      int changed = (Integer)changedArg;
      Object result;
      switch(this.selector) {
      case 0:
         result = AppBarsKt.SearchInputText(this.text, composer, changed);
         break;
      case 1:
         result = CouponSectionKt.CouponLabel(this.text, composer, changed);
         break;
      case 2:
         result = HomeSearchBarInlineKt.placeholderContent(this.text, composer, changed);
         break;
      case 3:
         result = LegalDocRouteKt.invokeWebViewTitleText(this.text, composer, changed);
         break;
      case 4:
         result = PdfDetailScreenKt.TitleText(this.text, composer, changed);
         break;
      default:
         // Selector 5 and every value outside 0 to 4 render the info detail title.
         result = InfoDetailScreenKt.titleText(this.text, composer, changed);
      }

      return result;
   }
}
