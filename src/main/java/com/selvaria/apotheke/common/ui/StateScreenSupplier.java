/*
 * A no-argument ActionHandler that applies one of thirty state changes to a single captured
 * MutableState, covering dialogs, sheets, notices and flags across the cart, category, checkout,
 * legal, profile, order, product detail, search and wishlist screens. invoke switches on selector
 * and returns the target's result. Because a show action and its matching hide action share one
 * constructor signature, a screen that needs both builds two instances over the same state with
 * different selectors.
 */
package com.selvaria.apotheke.common.ui;

import androidx.compose.runtime.MutableState;

import com.selvaria.apotheke.features.cart.ui.QtyDropdownKt;
import com.selvaria.apotheke.features.cart.ui.ShoppingCartScreenKt;
import com.selvaria.apotheke.features.categorie.CategorieComposeKt;
import com.selvaria.apotheke.features.categorie.CategoryProductsScreenKt;
import com.selvaria.apotheke.features.checkout.ui.AktionHinweiseKt;
import com.selvaria.apotheke.features.home.ui.HomeSearchBarInlineKt;
import com.selvaria.apotheke.features.legal.LegalDocRouteKt;
import com.selvaria.apotheke.features.mydata.ProfileScreenKt;
import com.selvaria.apotheke.features.myorders.OrderStatusRouteKt;
import com.selvaria.apotheke.features.productdetails.ui.PdfRowKt;
import com.selvaria.apotheke.features.productdetails.ui.ProductDetailScreenKt;
import com.selvaria.apotheke.features.productdetails.ui.QuantityAndCartBarKt;
import com.selvaria.apotheke.features.productdetails.ui.TitleAndVariantRowKt;
import com.selvaria.apotheke.features.search.ui.SearchResultsScreenKt;
import com.selvaria.apotheke.features.wishlist.InteractionDialogHostKt;

import functions.ActionHandler;

public final class StateScreenSupplier implements ActionHandler {
   // Selects which of the merged lambda bodies runs.
   public final int selector;
   public final MutableState state;

   public StateScreenSupplier(MutableState state, int selector) {
      this.selector = selector;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      Object result;
      // Show and hide do not sit in a fixed order: 2 hides and 3 shows the cart legal dialog, 4
      // shows and 5 hides the category action notice, and 20 hides while 21 shows the product
      // detail sheet.
      switch(this.selector) {
      case 0:
         result = AppBarsKt.onFocusRequested(this.state);
         break;
      case 1:
         result = QtyDropdownKt.dismissDropdown(this.state);
         break;
      case 2:
         result = ShoppingCartScreenKt.hideLegalDialog(this.state);
         break;
      case 3:
         result = ShoppingCartScreenKt.showLegalDialog(this.state);
         break;
      case 4:
         result = CategorieComposeKt.showActionNotice(this.state);
         break;
      case 5:
         result = CategorieComposeKt.hideActionNotice(this.state);
         break;
      case 6:
         result = CategoryProductsScreenKt.showNotice(this.state);
         break;
      case 7:
         result = CategoryProductsScreenKt.hideNotice(this.state);
         break;
      case 8:
         result = AktionHinweiseKt.openHinweiseDialog(this.state);
         break;
      case 9:
         result = AktionHinweiseKt.closeHinweiseDialog(this.state);
         break;
      case 10:
         // The home inline bar's focus request, the counterpart of selector 0 for the app bar.
         result = HomeSearchBarInlineKt.onFocusRequested(this.state);
         break;
      case 11:
         // Selectors 11 and 12 both act on the legal document web view: one marks an error, the
         // other clears loading.
         result = LegalDocRouteKt.showWebViewError(this.state);
         break;
      case 12:
         result = LegalDocRouteKt.clearLoadingFlag(this.state);
         break;
      case 13:
         result = ProfileScreenKt.showDialog(this.state);
         break;
      case 14:
         result = ProfileScreenKt.hideDialog(this.state);
         break;
      case 15:
         result = OrderStatusRouteKt.showDialog(this.state);
         break;
      case 16:
         result = OrderStatusRouteKt.hideDialog(this.state);
         break;
      case 17:
         // Selectors 17 to 19 are three separate PDF row state updates; their names alone do not
         // show how they differ.
         result = PdfRowKt.updatePdfState(this.state);
         break;
      case 18:
         result = PdfRowKt.updatePdfStateAlt(this.state);
         break;
      case 19:
         result = PdfRowKt.updatePdfStateOther(this.state);
         break;
      case 20:
         // Selector 22 hides a product detail dialog, which is separate from the sheet handled by
         // 20 and 21.
         result = ProductDetailScreenKt.hideSheet(this.state);
         break;
      case 21:
         result = ProductDetailScreenKt.showSheet(this.state);
         break;
      case 22:
         result = ProductDetailScreenKt.hideDialog(this.state);
         break;
      case 23:
         result = QuantityAndCartBarKt.updateQuantityState(this.state);
         break;
      case 24:
         result = QuantityAndCartBarKt.updateQuantityStateAlt(this.state);
         break;
      case 25:
         result = TitleAndVariantRowKt.showSheet(this.state);
         break;
      case 26:
         result = TitleAndVariantRowKt.dismissSheet(this.state);
         break;
      case 27:
         result = SearchResultsScreenKt.showActionNotice(this.state);
         break;
      case 28:
         result = SearchResultsScreenKt.hideActionNotice(this.state);
         break;
      default:
         // Selector 29 and every value outside 0 to 28 reset the wishlist interaction result.
         result = InteractionDialogHostKt.resetInteractionResult(this.state);
      }

      return result;
   }
}
