package com.selvaria.apotheke.di;

import com.selvaria.apotheke.APIshop;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiShopModule_ProvideApiShopFactory implements Factory {
  @Override
  public APIshop get() {
    return provideApiShop();
  }

  public static ApiShopModule_ProvideApiShopFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static, so callers can get an APIshop without a factory instance. The result is checked for
   * null first.
   */
  public static APIshop provideApiShop() {
    APIshop apiShop = ApiShopModule.INSTANCE.provideApiShop();
    Preconditions.checkNotNullFromProvides(apiShop);
    return apiShop;
  }

  public static final class InstanceHolder {
    static final ApiShopModule_ProvideApiShopFactory INSTANCE = new ApiShopModule_ProvideApiShopFactory();

    private InstanceHolder() {
    }
  }
}
