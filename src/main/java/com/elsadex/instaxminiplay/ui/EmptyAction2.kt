/*
 * No-op completion that MenuSelectAction passes to selectMenu on a menu change.
 */
package com.elsadex.instaxminiplay.ui

val EmptyAction2: () -> Unit = {}
