/*
 * Declares an empty final subclass of AppGlideModule that adds no members.
 */
package com.bellarel.app.presentation.views;

import com.bumptech.glide.module.AppGlideModule;

public final class MyAppGlideModule extends AppGlideModule {}
