/*
 * Glide's entry point for this app's image loading setup. Options and the manifest-parsing choice
 * are taken from the app module. Components come from three library modules, which register first,
 * and then from the app module, so the app module's registration sees what the library modules
 * added to the Registry. Glide uses the request manager factory returned here to build the app's
 * own request manager type.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sydetec.imageloader.glide.customsrc.CustomSourceModule;
import com.sydetec.imageloader.glide.modules.DefaultAppGlideModule;
import com.sydetec.imageloader.glide.modules.ImageSizeGlideModel;
import com.sydetec.imageloader.glide.svg.SvgModule;

import java.util.Collections;
import java.util.Set;

@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final DefaultAppGlideModule appGlideModule;

  GeneratedAppGlideModuleImpl() {
    appGlideModule = new DefaultAppGlideModule();
    if (Log.isLoggable("Glide", Log.DEBUG)) {
      Log.d("Glide", "Discovered AppGlideModule from annotation: com.sydetec.imageloader.glide.modules.DefaultAppGlideModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.sydetec.imageloader.glide.customsrc.CustomSourceModule");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.sydetec.imageloader.glide.modules.ImageSizeGlideModel");
      Log.d("Glide", "Discovered LibraryGlideModule from annotation: com.sydetec.imageloader.glide.svg.SvgModule");
    }
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    new CustomSourceModule().registerComponents(context, glide, registry);
    new ImageSizeGlideModel().registerComponents(context, glide, registry);
    new SvgModule().registerComponents(context, glide, registry);
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    // An empty set means no discovered module is left out.
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    // A new factory on each call; it keeps no state.
    return new GeneratedRequestManagerFactory();
  }
}
