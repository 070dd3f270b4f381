package talnolor

/** I18n dialect for the string based filters of a CiBo client's configuration. */
interface QueryDialect

/** The dialect of clients without one of their own. */
class DefaultDialect : QueryDialect

/** The dialects of the amcon clients (ClientConfigFactory): rvm, bb2, rlg, vku. */
class GammaDialect : QueryDialect
class AlphaDialect : QueryDialect
class BetaDialect : QueryDialect
class DeltaDialect : QueryDialect
