package com.selvaria.apotheke.di;

import com.selvaria.apotheke.APIshop;

import kc.x5_2;

import qf.c_2;

public final class ApiShopModule_ProvideApiShopFactory implements c_2 {
  @Override
  public APIshop get() {
    return provideApiShop();
  }

  public static ApiShopModule_ProvideApiShopFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Static, so callers can get an APIshop without a factory instance. The result is passed to
   * x5_2.b first.
   */
  public static APIshop provideApiShop() {
    APIshop apiShop = ApiShopModule.INSTANCE.provideApiShop();
    x5_2.b(apiShop);
    return apiShop;
  }

  public static final class InstanceHolder {
    static final ApiShopModule_ProvideApiShopFactory INSTANCE = new ApiShopModule_ProvideApiShopFactory();

    private InstanceHolder() {
    }
  }
}
