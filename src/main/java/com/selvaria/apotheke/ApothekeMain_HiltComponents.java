package com.selvaria.apotheke;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;

import hf.e_2;

import java.util.Map;
import java.util.Set;

import mf.i_2;

/**
 * Component classes per scope. Builders chain downward: SingletonC to ActivityRetainedC to
 * ActivityC to FragmentC to ViewWithFragmentC, with ViewC under ActivityC and ServiceC under
 * SingletonC.
 */
public final class ApothekeMain_HiltComponents {
  /**
   * Never instantiated; the class only groups the nested types.
   */
  private ApothekeMain_HiltComponents() {
  }

  public abstract static class SingletonC implements ApothekeMain_GeneratedInjector, mf.c_2,
      pf.a_2 {
    public abstract Set getDisableFragmentGetContextFix();

    @Override
    public abstract kf.b_2 retainedComponentBuilder();

    public abstract kf.d_2 serviceComponentBuilder();
  }

  public abstract static class ViewWithFragmentC implements hf.g_2, pf.a_2 {
    /**
     * Takes the View before build; unlike ViewC, this component sits under FragmentC.
     */
    public interface Builder extends kf.g_2 {
      hf.g_2 build();

      kf.g_2 view(View view);
    }
  }

  public abstract static class FragmentC implements hf.c_2, pf.a_2 {
    public interface Builder extends kf.c_2 {
      hf.c_2 build();

      kf.c_2 fragment(Fragment fragment);
    }

    public abstract lf.b_2 getHiltInternalFactoryFactory();

    public abstract kf.g_2 viewWithFragmentComponentBuilder();
  }

  public abstract static class ViewC implements e_2, pf.a_2 {
    public interface Builder extends kf.e_2 {
      e_2 build();

      kf.e_2 view(View view);
    }
  }

  public abstract static class ViewModelC implements hf.f_2, lf.e_2, pf.a_2 {
    public interface Builder extends kf.f_2 {
      @Override
      hf.f_2 build();

      /**
       * A view model component needs both a SavedStateHandle and a lifecycle set before build.
       */
      @Override
      kf.f_2 savedStateHandle(SavedStateHandle handle);

      @Override
      kf.f_2 viewModelLifecycle(gf.b_2 lifecycle);
    }

    @Override
    public abstract Map getHiltViewModelMap();

    @Override
    public abstract Map getHiltViewModelAssistedMap();
  }

  /**
   * Also injects MainActivity, so its fields are filled at activity scope.
   */
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, hf.a_2,
      lf.a_2, lf.g_2, pf.a_2 {
    public interface Builder extends kf.a_2 {
      @Override
      hf.a_2 build();

      @Override
      kf.a_2 activity(Activity activity);
    }

    @Override
    public abstract lf.b_2 getHiltInternalFactoryFactory();

    public abstract kf.c_2 fragmentComponentBuilder();

    public abstract kf.e_2 viewComponentBuilder();
  }

  public abstract static class ActivityRetainedC implements hf.b_2, mf.a_2, mf.e_2, pf.a_2 {
    public interface Builder extends kf.b_2 {
      @Override
      hf.b_2 build();

      /**
       * The holder must be supplied before build.
       */
      @Override
      kf.b_2 savedStateHandleHolder(i_2 holder);
    }

    @Override
    public abstract gf.a_2 getActivityRetainedLifecycle();

    @Override
    public abstract kf.a_2 activityComponentBuilder();
  }

  public abstract static class ServiceC implements hf.d_2, pf.a_2 {
    public interface Builder extends kf.d_2 {
      hf.d_2 build();

      kf.d_2 service(Service service);
    }
  }

  /**
   * Each module binds a concrete Builder to the base builder type that the parent's builder method
   * returns, so that method hands out this Builder.
   */
  public interface ActivityRetainedCBuilderModule {
    kf.b_2 bind(ActivityRetainedC.Builder builder);
  }

  public interface ActivityCBuilderModule {
    kf.a_2 bind(ActivityC.Builder builder);
  }

  public interface ViewModelCBuilderModule {
    kf.f_2 bind(ViewModelC.Builder builder);
  }

  public interface ViewCBuilderModule {
    kf.e_2 bind(ViewC.Builder builder);
  }

  public interface FragmentCBuilderModule {
    kf.c_2 bind(FragmentC.Builder builder);
  }

  public interface ViewWithFragmentCBuilderModule {
    kf.g_2 bind(ViewWithFragmentC.Builder builder);
  }

  public interface ServiceCBuilderModule {
    kf.d_2 bind(ServiceC.Builder builder);
  }
}
