package talnolor

/** I18n dialect for the string based filters of a CiBo client's configuration. */
interface QueryDialect

/** The dialect of clients without one of their own. */
class DefaultDialect : QueryDialect
