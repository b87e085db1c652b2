/*
 * Builds the app's object graph as a tree of nested components. One SingletonCImpl sits at the
 * root and holds app-wide objects; ActivityRetainedCImpl and ActivityCImpl hang below it, with
 * FragmentCImpl, ViewCImpl, ViewWithFragmentCImpl, ViewModelCImpl and ServiceCImpl below those.
 * Each child is made through a small builder that demands its Android object and passes down
 * references to every ancestor, so the child can read the ancestors' providers directly. Objects
 * come from per-component SwitchingProvider classes that switch on an integer id; the sixteen
 * singleton providers are wrapped in DoubleCheck, so each object is built once on first use, while
 * ViewModels and the helper methods build a fresh object on every request. ViewModels are found by
 * class through two matching maps: one says which classes have a binding, the other gives the
 * provider for each.
 */
package com.selvaria.apotheke;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.selvaria.apotheke.common.networks.ApiExchangeRepository;
import com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard;
import com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository;
import com.selvaria.apotheke.common.networks.apishop.auth.LocalUserDataSource;
import com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard;
import com.selvaria.apotheke.common.ui.AppGlobalEvents;
import com.selvaria.apotheke.di.ApiExchangeModule_ProvideApiExchangeFactory;
import com.selvaria.apotheke.di.ApiShopModule_ProvideApiShopFactory;
import com.selvaria.apotheke.di.AppModule_ProvideSessionManagerFactory;
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel;
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel_HiltModules;
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.barcode.BarcodeScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.cart.CartRepositoryLegacy;
import com.selvaria.apotheke.features.cart.ShoppingCartViewModel;
import com.selvaria.apotheke.features.cart.ShoppingCartViewModel_HiltModules;
import com.selvaria.apotheke.features.cart.ShoppingCartViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.cart.ShoppingCartViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.categorie.CategoriesViewModel;
import com.selvaria.apotheke.features.categorie.CategoriesViewModel_HiltModules;
import com.selvaria.apotheke.features.categorie.CategoriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.categorie.CategoriesViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.categorie.CategoryProductsViewModel;
import com.selvaria.apotheke.features.categorie.CategoryProductsViewModel_HiltModules;
import com.selvaria.apotheke.features.categorie.CategoryProductsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.categorie.CategoryProductsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.checkout.BraintreePaypalUseCase;
import com.selvaria.apotheke.features.checkout.OrderConfirmRepositoryLegacy;
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel;
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel_HiltModules;
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel;
import com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel_HiltModules;
import com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.legal.LegalDocViewModel;
import com.selvaria.apotheke.features.legal.LegalDocViewModel_HiltModules;
import com.selvaria.apotheke.features.legal.LegalDocViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.legal.LegalDocViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.legal.LegalDocsModule_ProvideSystemHtmlProviderFactory;
import com.selvaria.apotheke.features.legal.LegalDocsRepository;
import com.selvaria.apotheke.features.legal.SystemHtmlProvider;
import com.selvaria.apotheke.features.mydata.ProfileRepositoryLegacy;
import com.selvaria.apotheke.features.mydata.ProfileViewModel;
import com.selvaria.apotheke.features.mydata.ProfileViewModel_HiltModules;
import com.selvaria.apotheke.features.mydata.ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.mydata.ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.myorders.ApiExchangeLocalCart;
import com.selvaria.apotheke.features.myorders.LegacyOrdersBridge;
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel;
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel_HiltModules;
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.myorders.OrderStatusViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel;
import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel_HiltModules;
import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.productdetails.ProductDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.register.RegisterViewModel;
import com.selvaria.apotheke.features.register.RegisterViewModel_HiltModules;
import com.selvaria.apotheke.features.register.RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.register.RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel;
import com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel_HiltModules;
import com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.features.wishlist.WishlistRepository;
import com.selvaria.apotheke.features.wishlist.WishlistViewModel;
import com.selvaria.apotheke.features.wishlist.WishlistViewModel_HiltModules;
import com.selvaria.apotheke.features.wishlist.WishlistViewModel_HiltModules_BindsModule_Binds_LazyMapKey;
import com.selvaria.apotheke.features.wishlist.WishlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey;
import com.selvaria.apotheke.session.SessionManager;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import features.home.HomeProductLoader;
import features.home.HomeViewModel;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Holder with a private constructor, so it cannot be instantiated; callers start from builder()
 * and receive the root singleton component from build().
 */
public final class DaggerApothekeMain_HiltComponents_SingletonC {
  private DaggerApothekeMain_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new Builder on each call and caches nothing, so each build() yields a separate graph
   * with its own set of singletons that are not shared with any other graph.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the root component needs before build() can succeed.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    public Builder applicationContextModule(
        ApplicationContextModule applicationContextModule) {
      // Null is rejected here with a NullPointerException, so a bad argument surfaces at the
      // setter rather than at build(); calling the setter twice keeps the last module.
      this.applicationContextModule = Objects.requireNonNull(applicationContextModule);
      return this;
    }

    public ApothekeMain_HiltComponents.SingletonC build() {
      // Throws if applicationContextModule() was never called. This module is the only source of
      // the application Context, which SessionManager, SystemHtmlProvider and LegacyOrdersBridge
      // all need.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builder for a view component that sits under a fragment. It carries the fragment component and
   * all three of that fragment's ancestors, so the built component can reach bindings at every
   * level above it.
   */
  public static final class ViewWithFragmentCBuilder implements ApothekeMain_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.ViewWithFragmentC build() {
      // build() throws unless view() was called first; a null view would already have been refused
      // by the setter.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Same shape as the fragment variant, but the view hangs directly under an activity with no
   * fragment in the chain, so only three ancestors are carried.
   */
  public static final class ViewCBuilder implements ApothekeMain_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Objects.requireNonNull(view);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Made only by ActivityRetainedCImpl.activityComponentBuilder(), so every activity component
   * built through it shares the providers of the retained component that created it.
   */
  public static final class ActivityCBuilder implements ApothekeMain_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Objects.requireNonNull(activity);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.ActivityC build() {
      // Throws if activity() was not called; the setter has already refused null.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Made by ActivityCImpl.fragmentComponentBuilder(); the built component keeps the activity,
   * retained and singleton components as its ancestors.
   */
  public static final class FragmentCBuilder implements ApothekeMain_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Objects.requireNonNull(fragment);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.FragmentC build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Needs both a SavedStateHandle and a ViewModelLifecycle, and build() fails unless both were
   * supplied. It is wired only to the singleton and retained components, not to an activity, so
   * the ViewModels it serves cannot reach activity-level objects.
   */
  public static final class ViewModelCBuilder implements ApothekeMain_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedStateHandle = Objects.requireNonNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Objects.requireNonNull(viewModelLifecycle);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.ViewModelC build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // Each build makes a new ViewModelCImpl bound to the handle given here; that handle is the
      // one LegalDocViewModel receives.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service components sit directly under the singleton and skip the retained and activity levels,
   * so they see only app-wide bindings.
   */
  public static final class ServiceCBuilder implements ApothekeMain_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Objects.requireNonNull(service);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.ServiceC build() {
      // Throws if service() was never called before build().
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Fragment-bound view component. It stores its four ancestors so it can reach their providers;
   * it defines no providers of its own.
   */
  public static final class ViewWithFragmentCImpl extends ApothekeMain_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    public ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Activity-bound view component that stores its three ancestors and defines no providers of its
   * own.
   */
  public static final class ViewCImpl extends ApothekeMain_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    public ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Activity-level component. It is the source of the ViewModel factory and of the fragment, view
   * and ViewModel builders for one activity, and it passes its retained and singleton ancestors
   * down to each of them.
   */
  public static final class ActivityCImpl extends ApothekeMain_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    public ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Sets no fields on the activity; the body is empty, so MainActivity receives nothing from
     * this component.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Builds a new factory on every call from the key map and a new ViewModelCBuilder, which is
      // later used to make one ViewModelCImpl per requested ViewModel. Fragments delegate here, so
      // an activity and its fragments use the same key set.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // The expected size 14 is the number of put calls below.
      MapBuilder builder = MapBuilder.newMapBuilder(14);
      // Each value comes from the ViewModel's own KeyModule.provide(). Keys are class names held
      // as strings, so the map never has to load a ViewModel class just to list it.
      builder.put(AppGlobalEventsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, AppGlobalEventsViewModel_HiltModules.KeyModule.provide());
      builder.put(BarcodeScanViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, BarcodeScanViewModel_HiltModules.KeyModule.provide());
      builder.put(CategoriesViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CategoriesViewModel_HiltModules.KeyModule.provide());
      builder.put(CategoryProductsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, CategoryProductsViewModel_HiltModules.KeyModule.provide());
      // HomeViewModel lives in package features.home rather than under com.selvaria.apotheke, and
      // its key is written as a literal class name with TRUE as the value. The same literal is
      // used in getHiltViewModelMap; if either string stops matching the class's fully qualified
      // name, lookups by class will miss it.
      builder.put("features.home.HomeViewModel", Boolean.TRUE);
      builder.put(LegalDocViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, LegalDocViewModel_HiltModules.KeyModule.provide());
      builder.put(OrderConfirmationViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OrderConfirmationViewModel_HiltModules.KeyModule.provide());
      builder.put(OrderStatusViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, OrderStatusViewModel_HiltModules.KeyModule.provide());
      builder.put(ProductDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProductDetailViewModel_HiltModules.KeyModule.provide());
      builder.put(ProfileViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ProfileViewModel_HiltModules.KeyModule.provide());
      builder.put(RegisterViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, RegisterViewModel_HiltModules.KeyModule.provide());
      builder.put(SearchResultsViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, SearchResultsViewModel_HiltModules.KeyModule.provide());
      builder.put(ShoppingCartViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, ShoppingCartViewModel_HiltModules.KeyModule.provide());
      builder.put(WishlistViewModel_HiltModules_KeyModule_Provide_LazyMapKey.lazyClassKeyName, WishlistViewModel_HiltModules.KeyModule.provide());
      Map map = builder.build();
      // Wraps the string-keyed map so callers can look it up with a Class object, which is matched
      // by name. A class missing from these keys has no entry here to find.
      return LazyClassKeyMap.of(map);
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // Returns a fresh builder on every call; the ViewModel components it makes share only the
      // singleton and retained ancestors.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // Each fragment component is given this activity component and its two ancestors.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // Builds views that hang directly under this activity, with no fragment in between.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }
  }

  /**
   * Fragment-level component that stores its three ancestors and serves as the parent for
   * fragment-bound view components.
   */
  public static final class FragmentCImpl extends ApothekeMain_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    public FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Delegates to the parent activity, so a fragment sees exactly the same ViewModel keys and
      // builder wiring and adds no fragment-only ViewModels.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes itself along with the three ancestors, giving views inside this fragment the full
      // chain.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Per-ViewModel component that holds one SavedStateHandle and, after initialize(), one
   * SwitchingProvider per ViewModel class. None of these providers is wrapped in DoubleCheck, so
   * each get() constructs a new ViewModel; two requests made through the same component do not
   * share an instance.
   */
  public static final class ViewModelCImpl extends ApothekeMain_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final SavedStateHandle savedStateHandle;

    /**
     * Self-reference passed to each SwitchingProvider so get() can reach savedStateHandle and the
     * helper methods. It is set by the field initializer, which runs before the constructor body
     * calls initialize(), so it is never null there.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * Package-private provider fields that initialize() fills once and getHiltViewModelMap()
     * reads; they stay null until the constructor has finished.
     */
    Provider<AppGlobalEventsViewModel> appGlobalEventsViewModelProvider;

    Provider<BarcodeScanViewModel> barcodeScanViewModelProvider;

    Provider<CategoriesViewModel> categoriesViewModelProvider;

    Provider<CategoryProductsViewModel> categoryProductsViewModelProvider;

    Provider<HomeViewModel> homeViewModelProvider;

    Provider<LegalDocViewModel> legalDocViewModelProvider;

    Provider<OrderConfirmationViewModel> orderConfirmationViewModelProvider;

    Provider<OrderStatusViewModel> orderStatusViewModelProvider;

    Provider<ProductDetailViewModel> productDetailViewModelProvider;

    Provider<ProfileViewModel> profileViewModelProvider;

    Provider<RegisterViewModel> registerViewModelProvider;

    Provider<SearchResultsViewModel> searchResultsViewModelProvider;

    Provider<ShoppingCartViewModel> shoppingCartViewModelProvider;

    Provider<WishlistViewModel> wishlistViewModelProvider;

    public ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      // Stored so the LegalDocViewModel branch of SwitchingProvider can pass it on; no other
      // ViewModel built here receives it.
      this.savedStateHandle = savedStateHandleParam;

      // Providers read savedStateHandle and the singleton providers only inside get(), so it is
      // enough that every field is assigned before the component is handed out.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 13 follow the alphabetical order of the ViewModel names and must match the case
      // labels in SwitchingProvider.get(). A wrong id would build a different ViewModel type
      // behind an unchecked cast, and that would surface only as a ClassCastException at the
      // caller.
      this.appGlobalEventsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.barcodeScanViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.categoriesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.categoryProductsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.legalDocViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.orderConfirmationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.orderStatusViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.productDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.registerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.searchResultsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.shoppingCartViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.wishlistViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // No assisted factories are registered here, so the assisted map is empty and all fourteen
      // ViewModels come from getHiltViewModelMap instead.
      return Collections.emptyMap();
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // The sizing rule is the same as in getViewModelKeys: 14 puts. Any entry added to one map
      // needs a matching entry in the other.
      MapBuilder builder = MapBuilder.newMapBuilder(14);
      // Each value is the provider itself, not an instance, so a ViewModel is built only when
      // get() is called for the class that was requested.
      builder.put(AppGlobalEventsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, appGlobalEventsViewModelProvider);
      builder.put(BarcodeScanViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, barcodeScanViewModelProvider);
      builder.put(CategoriesViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, categoriesViewModelProvider);
      builder.put(CategoryProductsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, categoryProductsViewModelProvider);
      // Uses the same literal class name as the key map, paired with the provider instead of TRUE.
      builder.put("features.home.HomeViewModel", homeViewModelProvider);
      builder.put(LegalDocViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, legalDocViewModelProvider);
      builder.put(OrderConfirmationViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, orderConfirmationViewModelProvider);
      builder.put(OrderStatusViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, orderStatusViewModelProvider);
      builder.put(ProductDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, productDetailViewModelProvider);
      builder.put(ProfileViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, profileViewModelProvider);
      builder.put(RegisterViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, registerViewModelProvider);
      builder.put(SearchResultsViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, searchResultsViewModelProvider);
      builder.put(ShoppingCartViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, shoppingCartViewModelProvider);
      builder.put(WishlistViewModel_HiltModules_BindsModule_Binds_LazyMapKey.lazyClassKeyName, wishlistViewModelProvider);
      Map map = builder.build();
      return LazyClassKeyMap.of(map);
    }

    /**
     * Unscoped: every call builds a new use case from the shared APIexchange and
     * ApiExchangeConnectionGuard singletons. Its only caller here is the
     * OrderConfirmationViewModel branch, so each such ViewModel gets its own use case.
     */
    public BraintreePaypalUseCase braintreePaypalUseCase() {
      return new BraintreePaypalUseCase(singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.apiExchangeConnectionGuardProvider.get());
    }

    /**
     * Builds a new HomeProductLoader on each call from the singleton ApiExchangeRepository and
     * SessionManager; the returned type is HomeProductLoader, and its only consumer here is
     * HomeViewModel.
     */
    public HomeProductLoader homeRepository() {
      return new HomeProductLoader(singletonCImpl.apiExchangeRepositoryProvider.get(), singletonCImpl.provideSessionManagerProvider.get());
    }

    /**
     * One class serves all fourteen ViewModel providers: the id fixed at construction picks the
     * branch in get(), so there is no need for a separate provider class per ViewModel.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.selvaria.apotheke.features.home.ui.AppGlobalEventsViewModel
          // Receives the same AppGlobalEvents instance that ApiExchangeRepository is built with,
          // since both read the one DoubleCheck provider.
          return (T) new AppGlobalEventsViewModel(singletonCImpl.appGlobalEventsProvider.get());

          case 1: // com.selvaria.apotheke.features.barcode.BarcodeScanViewModel
          // Built with no dependencies, so this branch never touches the singleton providers.
          return (T) new BarcodeScanViewModel();

          case 2: // com.selvaria.apotheke.features.categorie.CategoriesViewModel
          // Categories, category products, product detail and search results all receive one
          // shared ApiExchangeRepository, so creating any of them first triggers the repository's
          // creation for all of them.
          return (T) new CategoriesViewModel(singletonCImpl.apiExchangeRepositoryProvider.get());

          case 3: // com.selvaria.apotheke.features.categorie.CategoryProductsViewModel
          return (T) new CategoryProductsViewModel(singletonCImpl.apiExchangeRepositoryProvider.get());

          case 4: // features.home.HomeViewModel
          // Goes through homeRepository(), so each HomeViewModel gets its own HomeProductLoader
          // while the repository and session behind it are shared.
          return (T) new HomeViewModel(viewModelCImpl.homeRepository());

          case 5: // com.selvaria.apotheke.features.legal.LegalDocViewModel
          // Uses this component's own SavedStateHandle, which means the handle passed to
          // ViewModelCBuilder reaches this ViewModel unchanged.
          return (T) new LegalDocViewModel(singletonCImpl.legalDocsRepositoryProvider.get(), viewModelCImpl.savedStateHandle);

          case 6: // com.selvaria.apotheke.features.checkout.OrderConfirmationViewModel
          // The repository and SessionManager are shared singletons, while the third argument is
          // built fresh for this ViewModel by braintreePaypalUseCase().
          return (T) new OrderConfirmationViewModel(singletonCImpl.orderConfirmRepositoryLegacyProvider.get(), singletonCImpl.provideSessionManagerProvider.get(), viewModelCImpl.braintreePaypalUseCase());

          case 7: // com.selvaria.apotheke.features.myorders.OrderStatusViewModel
          // Gets the singleton LegacyOrdersBridge and the same ApiExchangeLocalCart that
          // WishlistRepository holds.
          return (T) new OrderStatusViewModel(singletonCImpl.legacyOrdersBridgeProvider.get(), singletonCImpl.apiExchangeLocalCartProvider.get());

          case 8: // com.selvaria.apotheke.features.productdetails.ProductDetailViewModel
          return (T) new ProductDetailViewModel(singletonCImpl.apiExchangeRepositoryProvider.get());

          case 9: // com.selvaria.apotheke.features.mydata.ProfileViewModel
          return (T) new ProfileViewModel(singletonCImpl.profileRepositoryLegacyProvider.get());

          case 10: // com.selvaria.apotheke.features.register.RegisterViewModel
          // AuthRepository's first creation also builds the APIshop client and a
          // LocalUserDataSource.
          return (T) new RegisterViewModel(singletonCImpl.authRepositoryProvider.get());

          case 11: // com.selvaria.apotheke.features.search.viewmodel.SearchResultsViewModel
          return (T) new SearchResultsViewModel(singletonCImpl.apiExchangeRepositoryProvider.get());

          case 12: // com.selvaria.apotheke.features.cart.ShoppingCartViewModel
          return (T) new ShoppingCartViewModel(singletonCImpl.cartRepositoryLegacyProvider.get());

          case 13: // com.selvaria.apotheke.features.wishlist.WishlistViewModel
          return (T) new WishlistViewModel(singletonCImpl.wishlistRepositoryProvider.get());

          // Reached only for an id outside 0 to 13; the AssertionError carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Sits between the singleton and each activity component and owns one ActivityRetainedLifecycle.
   * Every activity component it builds, and through those every ViewModel builder, refers back to
   * it.
   */
  public static final class ActivityRetainedCImpl extends ApothekeMain_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    /**
     * Set by the field initializer, so it is available to initialize() and to the builders handed
     * out by activityComponentBuilder().
     */
    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    public ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle a single instance per retained component: the first
      // getActivityRetainedLifecycle() call creates a RetainedLifecycleImpl, and later calls
      // return that same object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // Each call returns a new builder, but all activity components share this retained component
      // and its lifecycle.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Holds only one binding, so id 0 is the only valid value; any other id throws.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle
          return (T) new RetainedLifecycleImpl();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Service-level component that holds just the singleton reference and defines no providers of
   * its own.
   */
  public static final class ServiceCImpl extends ApothekeMain_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    public ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }
  }

  /**
   * Root component that holds the application context module and sixteen app-wide providers. Every
   * provider is wrapped in DoubleCheck, so each object is built at most once per SingletonCImpl,
   * lazily on its first get(), and is then shared by every component below.
   */
  public static final class SingletonCImpl extends ApothekeMain_HiltComponents.SingletonC {
    private final ApplicationContextModule applicationContextModule;

    /**
     * Set by the field initializer before the constructor body runs, so initialize() can pass it
     * to each SwitchingProvider.
     */
    private final SingletonCImpl singletonCImpl = this;

    Provider<SessionManager> provideSessionManagerProvider;

    Provider<AppGlobalEvents> appGlobalEventsProvider;

    Provider<APIexchange> provideApiExchangeProvider;

    Provider<ApiExchangeRepository> apiExchangeRepositoryProvider;

    Provider<ApiExchangeConnectionGuard> apiExchangeConnectionGuardProvider;

    Provider<SystemHtmlProvider> provideSystemHtmlProvider;

    Provider<LegalDocsRepository> legalDocsRepositoryProvider;

    Provider<APIshop> provideApiShopProvider;

    Provider<ApiShopConnectionGuard> apiShopConnectionGuardProvider;

    Provider<OrderConfirmRepositoryLegacy> orderConfirmRepositoryLegacyProvider;

    Provider<LegacyOrdersBridge> legacyOrdersBridgeProvider;

    Provider<ApiExchangeLocalCart> apiExchangeLocalCartProvider;

    Provider<ProfileRepositoryLegacy> profileRepositoryLegacyProvider;

    Provider<AuthRepository> authRepositoryProvider;

    Provider<CartRepositoryLegacy> cartRepositoryLegacyProvider;

    Provider<WishlistRepository> wishlistRepositoryProvider;

    public SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // The assignment order here differs from the id order (id 3 is set before id 2), but this
      // does not matter: no provider is invoked during initialize(), and each SwitchingProvider
      // reads sibling fields only inside get(), after all sixteen are set.
      this.provideSessionManagerProvider = DoubleCheck.provider(new SwitchingProvider<SessionManager>(singletonCImpl, 0));
      this.appGlobalEventsProvider = DoubleCheck.provider(new SwitchingProvider<AppGlobalEvents>(singletonCImpl, 1));
      this.provideApiExchangeProvider = DoubleCheck.provider(new SwitchingProvider<APIexchange>(singletonCImpl, 3));
      // Example: the first apiExchangeRepositoryProvider.get() runs case 2, which calls get() on
      // the APIexchange (case 3), SessionManager (case 0) and AppGlobalEvents (case 1) providers
      // and creates any that do not exist yet; a second call returns the cached repository without
      // touching them.
      this.apiExchangeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ApiExchangeRepository>(singletonCImpl, 2));
      this.apiExchangeConnectionGuardProvider = DoubleCheck.provider(new SwitchingProvider<ApiExchangeConnectionGuard>(singletonCImpl, 5));
      this.provideSystemHtmlProvider = DoubleCheck.provider(new SwitchingProvider<SystemHtmlProvider>(singletonCImpl, 6));
      this.legalDocsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LegalDocsRepository>(singletonCImpl, 4));
      this.provideApiShopProvider = DoubleCheck.provider(new SwitchingProvider<APIshop>(singletonCImpl, 9));
      this.apiShopConnectionGuardProvider = DoubleCheck.provider(new SwitchingProvider<ApiShopConnectionGuard>(singletonCImpl, 8));
      this.orderConfirmRepositoryLegacyProvider = DoubleCheck.provider(new SwitchingProvider<OrderConfirmRepositoryLegacy>(singletonCImpl, 7));
      this.legacyOrdersBridgeProvider = DoubleCheck.provider(new SwitchingProvider<LegacyOrdersBridge>(singletonCImpl, 10));
      this.apiExchangeLocalCartProvider = DoubleCheck.provider(new SwitchingProvider<ApiExchangeLocalCart>(singletonCImpl, 11));
      this.profileRepositoryLegacyProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRepositoryLegacy>(singletonCImpl, 12));
      this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 13));
      this.cartRepositoryLegacyProvider = DoubleCheck.provider(new SwitchingProvider<CartRepositoryLegacy>(singletonCImpl, 14));
      this.wishlistRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WishlistRepository>(singletonCImpl, 15));
    }

    @Override
    public void injectApothekeMain(ApothekeMain arg0) {
      // Field injection for the application object: it sets the application's SessionManager to
      // the same singleton that the repositories and guards receive.
      injectApothekeMain2(arg0);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // Empty: no values are contributed to this option set.
      return Collections.emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on each call; each retained component built from it gets its own lifecycle
      // but shares all the singleton providers.
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    private ApothekeMain injectApothekeMain2(ApothekeMain instance) {
      // Calling get() here creates the SessionManager if nothing has requested it yet, so the
      // application object and the graph hold one instance.
      ApothekeMain_MembersInjector.injectSessionManager(instance, provideSessionManagerProvider.get());
      return instance;
    }

    /**
     * Unscoped: each call wraps the singleton SessionManager in a new LocalUserDataSource. Its
     * only caller here is case 13, and AuthRepository is held by DoubleCheck, so this code path
     * builds one per graph.
     */
    public LocalUserDataSource localUserDataSource() {
      return new LocalUserDataSource(provideSessionManagerProvider.get());
    }

    /**
     * The integer id ties a field assigned in initialize() to a case label below; it is
     * independent of the order in which the fields are declared or assigned.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: { // com.selvaria.apotheke.session.SessionManager
            // The application Context comes from the module given to Builder;
            // checkNotNullFromProvides throws NullPointerException if that yields null, so
            // SessionManager is never built without a context.
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            return (T) AppModule_ProvideSessionManagerFactory.provideSessionManager(context);
          }

          case 1: // com.selvaria.apotheke.common.ui.AppGlobalEvents
          return (T) new AppGlobalEvents();

          case 2: // com.selvaria.apotheke.common.networks.ApiExchangeRepository
          // Holds the shared APIexchange client, session and event bus; every ViewModel that takes
          // ApiExchangeRepository sees this one instance.
          return (T) new ApiExchangeRepository(singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.provideSessionManagerProvider.get(), singletonCImpl.appGlobalEventsProvider.get());

          case 3: // com.selvaria.apotheke.APIexchange
          // A static module method with no arguments builds the client; DoubleCheck keeps that
          // single result for the whole graph.
          return (T) ApiExchangeModule_ProvideApiExchangeFactory.provideApiExchange();

          case 4: // com.selvaria.apotheke.features.legal.LegalDocsRepository
          // The first call can set off a chain of creation: SystemHtmlProvider needs the
          // application Context, and the guard needs APIexchange and SessionManager.
          return (T) new LegalDocsRepository(singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.apiExchangeConnectionGuardProvider.get(), singletonCImpl.provideSystemHtmlProvider.get());

          case 5: // com.selvaria.apotheke.common.networks.apiexchange.guard.ApiExchangeConnectionGuard
          // Built from the same APIexchange and SessionManager instances as the repository, and
          // shared by legal docs, order confirmation, the local cart, the cart, the wishlist and
          // the PayPal use case.
          return (T) new ApiExchangeConnectionGuard(singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.provideSessionManagerProvider.get());

          case 6: { // com.selvaria.apotheke.features.legal.SystemHtmlProvider
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            return (T) LegalDocsModule_ProvideSystemHtmlProviderFactory.provideSystemHtmlProvider(context);
          }

          case 7: // com.selvaria.apotheke.features.checkout.OrderConfirmRepositoryLegacy
          // Takes guards for both the shop and exchange clients, so its first creation also builds
          // the APIshop side (cases 8 and 9) if nothing else has done so yet.
          return (T) new OrderConfirmRepositoryLegacy(singletonCImpl.apiShopConnectionGuardProvider.get(), singletonCImpl.apiExchangeConnectionGuardProvider.get(), singletonCImpl.provideSessionManagerProvider.get());

          case 8: // com.selvaria.apotheke.common.networks.apishop.guard.ApiShopConnectionGuard
          // Pairs the APIshop client with the shared SessionManager, in the same way the exchange
          // guard pairs APIexchange with it.
          return (T) new ApiShopConnectionGuard(singletonCImpl.provideApiShopProvider.get(), singletonCImpl.provideSessionManagerProvider.get());

          case 9: // com.selvaria.apotheke.APIshop
          return (T) ApiShopModule_ProvideApiShopFactory.provideApiShop();

          case 10: { // com.selvaria.apotheke.features.myorders.LegacyOrdersBridge
            // The only singleton here built from a guard plus the raw application Context; the
            // context goes through the same null check as in cases 0 and 6.
            ApiShopConnectionGuard guard = singletonCImpl.apiShopConnectionGuardProvider.get();
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule);
            Preconditions.checkNotNullFromProvides(context);
            return (T) new LegacyOrdersBridge(guard, context);
          }

          case 11: // com.selvaria.apotheke.features.myorders.ApiExchangeLocalCart
          // This single instance is shared by OrderStatusViewModel and WishlistRepository.
          return (T) new ApiExchangeLocalCart(singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.apiExchangeConnectionGuardProvider.get(), singletonCImpl.provideSessionManagerProvider.get());

          case 12: // com.selvaria.apotheke.features.mydata.ProfileRepositoryLegacy
          // Needs only the shop guard, so building it never creates the exchange client.
          return (T) new ProfileRepositoryLegacy(singletonCImpl.apiShopConnectionGuardProvider.get());

          case 13: // com.selvaria.apotheke.common.networks.apishop.auth.AuthRepository
          // Calls localUserDataSource(), which wraps the SessionManager singleton; this is the
          // only binding that uses that helper.
          return (T) new AuthRepository(singletonCImpl.provideApiShopProvider.get(), singletonCImpl.localUserDataSource());

          case 14: // com.selvaria.apotheke.features.cart.CartRepositoryLegacy
          return (T) new CartRepositoryLegacy(singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.apiExchangeConnectionGuardProvider.get(), singletonCImpl.provideSessionManagerProvider.get());

          case 15: // com.selvaria.apotheke.features.wishlist.WishlistRepository
          // Widest set of dependencies here. The first call may create APIshop,
          // ApiShopConnectionGuard, APIexchange, ApiExchangeConnectionGuard, ApiExchangeLocalCart
          // and SessionManager, each of them once and in that argument order.
          return (T) new WishlistRepository(singletonCImpl.provideApiShopProvider.get(), singletonCImpl.apiShopConnectionGuardProvider.get(), singletonCImpl.provideApiExchangeProvider.get(), singletonCImpl.apiExchangeConnectionGuardProvider.get(), singletonCImpl.apiExchangeLocalCartProvider.get());

          // Reached only for an id outside 0 to 15; the AssertionError carries the bad id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Made by SingletonCImpl.retainedComponentBuilder(). It requires a SavedStateHandleHolder,
   * refusing null at the setter and a missing holder at build().
   */
  public static final class ActivityRetainedCBuilder implements ApothekeMain_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(SavedStateHandleHolder savedStateHandleHolder) {
      this.savedStateHandleHolder = Objects.requireNonNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public ApothekeMain_HiltComponents.ActivityRetainedC build() {
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }
}
