package talnolor

/** Receiver of the content of a fourth-level wrapper (see WrapperLvl4). */
interface WrapperLvl4Scope
