/*
 * Extends AppGlideModule without overriding anything, so every option keeps Glide's defaults.
 */
package com.quarirex.box.event;

import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {

}
