package talnolor

/** The DI module of the app's preference DataStore; DataStoreProvider builds the store. */
class DataStoreModule
