package talnolor

/** The receiver of ModuleLambda's module block (kind 0). */
class ReceiverScope

/** What ModuleLambda's factory (kind 1) is given. */
class FactoryInput

/** What ModuleLambda's factory (kind 1) builds. */
class FactoryProduct
