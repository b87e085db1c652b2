/*
 * Declares the abstract Hilt component hierarchy as nested classes, along with small binding
 * interfaces. Each component hands out builders for its child scopes, so scopes are created
 * top-down. SingletonC yields the retained-activity and service builders, ActivityRetainedC the
 * activity builder, ActivityC the fragment and view builders, and FragmentC the view-with-fragment
 * builder. Each nested Builder takes its lifecycle owner or state before build(). The
 * BuilderModule interfaces pair each nested Builder with the general Hilt builder type.
 */
package com.selvaria.apotheke;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import java.util.Map;
import java.util.Set;

public final class ApothekeMain_HiltComponents {
  /**
   * Private, so the outer class only groups the nested types and is never instantiated.
   */
  private ApothekeMain_HiltComponents() {
  }

  /**
   * Root component. Implementing ApothekeMain_GeneratedInjector lets it inject ApothekeMain, and
   * its entry-point interfaces let Hilt's managers pull the retained-activity and service builders
   * from it.
   */
  public abstract static class SingletonC implements ApothekeMain_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
    public abstract Set getDisableFragmentGetContextFix();

    @Override
    public abstract ActivityRetainedComponentBuilder retainedComponentBuilder();

    public abstract ServiceComponentBuilder serviceComponentBuilder();
  }

  /**
   * Leaf component for a view inside a fragment. It hands out no child builders, and its Builder
   * needs view(View) before build().
   */
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    public interface Builder extends ViewWithFragmentComponentBuilder {
      ViewWithFragmentComponent build();

      ViewWithFragmentComponentBuilder view(View view);
    }
  }

  /**
   * Built from ActivityC's fragmentComponentBuilder with the Fragment. It supplies the fragment's
   * internal view model factory and the builder for ViewWithFragmentC.
   */
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    public interface Builder extends FragmentComponentBuilder {
      FragmentComponent build();

      FragmentComponentBuilder fragment(Fragment fragment);
    }

    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder();
  }

  /**
   * Leaf view component built from ActivityC's viewComponentBuilder. Its builder takes the View
   * before build().
   */
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder extends ViewComponentBuilder {
      ViewComponent build();

      ViewComponentBuilder view(View view);
    }
  }

  /**
   * Built for each view model from a SavedStateHandle and a ViewModelLifecycle.
   * HiltViewModelFactory reads its two raw maps, one plain and one assisted, through
   * ViewModelFactoriesEntryPoint.
   */
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    public interface Builder extends ViewModelComponentBuilder {
      @Override
      ViewModelComponent build();

      @Override
      ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle);

      @Override
      ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle);
    }

    @Override
    public abstract Map getHiltViewModelMap();

    @Override
    public abstract Map getHiltViewModelAssistedMap();
  }

  /**
   * Also implements MainActivity_GeneratedInjector, so activity injection goes through this
   * component. Its builder takes the Activity, and it hands out the FragmentC and ViewC builders.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    public interface Builder extends ActivityComponentBuilder {
      @Override
      ActivityComponent build();

      @Override
      ActivityComponentBuilder activity(Activity activity);
    }

    @Override
    public abstract DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory();

    public abstract FragmentComponentBuilder fragmentComponentBuilder();

    public abstract ViewComponentBuilder viewComponentBuilder();
  }

  /**
   * Sits between SingletonC and ActivityC and is built from a SavedStateHandleHolder. It exposes
   * the retained lifecycle and the ActivityC builder, so one instance can outlive an activity's
   * configuration changes.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    public interface Builder extends ActivityRetainedComponentBuilder {
      @Override
      ActivityRetainedComponent build();

      @Override
      ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder);
    }

    @Override
    public abstract ActivityRetainedLifecycle getActivityRetainedLifecycle();

    @Override
    public abstract ActivityComponentBuilder activityComponentBuilder();
  }

  /**
   * Leaf service component, built from SingletonC's serviceComponentBuilder with the Service
   * instance.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    public interface Builder extends ServiceComponentBuilder {
      ServiceComponent build();

      ServiceComponentBuilder service(Service service);
    }
  }

  /**
   * Each of these interfaces maps one nested Builder to its general builder type. Managers that
   * know only the general type can then obtain the concrete builder.
   */
  public interface ActivityRetainedCBuilderModule {
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  public interface ViewCBuilderModule {
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  public interface ViewWithFragmentCBuilderModule {
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  public interface ServiceCBuilderModule {
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
