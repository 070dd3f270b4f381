package de.rendavia.mobility.zvp.ui

/** The ZVP part's component as LazyProvider hands it out; its graph is wired by ZvpUiComponentImpl. */
class ZvpComponent
