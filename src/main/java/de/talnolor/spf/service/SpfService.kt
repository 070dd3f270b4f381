package de.talnolor.spf.service

/**
 * The service of the sharing-provider (SPF) screens. Their view models take it in their
 * constructor; ServiceViewModelFactory hands it to them.
 */
class SpfService
