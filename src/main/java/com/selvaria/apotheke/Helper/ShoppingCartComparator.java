/*
 * Sorts shopping cart items by casting both arguments to ShoppingCartItem and handing the pair to
 * ShoppingCartUtils.compareERezeptFirst; any other argument type throws ClassCastException.
 */
package com.selvaria.apotheke.Helper;

import com.selvaria.apotheke.DataModel.ShoppingCartItem;

import java.util.Comparator;

public final class ShoppingCartComparator implements Comparator
{
	@Override
	public final int compare( Object p1, Object p2 )
    {
		return( ShoppingCartUtils.compareERezeptFirst( (ShoppingCartItem)p1, (ShoppingCartItem)p2 ) );
    }
}
