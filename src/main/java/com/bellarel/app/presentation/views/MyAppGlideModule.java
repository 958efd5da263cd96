/*
 * Declares an empty final subclass of a_2 that adds no members.
 */
package com.bellarel.app.presentation.views;

import a1.a_2;

public final class MyAppGlideModule extends a_2 {}
