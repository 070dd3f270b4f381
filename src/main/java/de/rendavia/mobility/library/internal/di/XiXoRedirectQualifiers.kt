package de.rendavia.mobility.library.internal.di

import javax.inject.Qualifier

/** The destination XiXoRedirectFragment opens to manage the user's XiXo service. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class XiXoRedirectMobilityServiceManagement

/** The destination XiXoRedirectFragment opens when the backend offers no XiXo service. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class XiXoRedirectNoService

/** The destination XiXoRedirectFragment opens when the XiXo service is active: XiXo itself. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class XiXoRedirectFallback
