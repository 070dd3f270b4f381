package talnolor

/*
 * The owners of the backing properties that the bound property references of this package
 * (AirFleetProperty, BestPricePropertyRef, JidPropertyRef, ...) read and write, each with just
 * the properties those references reach.
 */

/** Eco data of a trip: its aircraft fleet, load, electricity source and euro norm. */
class AirFleetHolder {
    var _airFleet: HCIEcoAircraftFleet? = null
    var _load: HCIEcoLoad? = null
    var _elSrc: ElectricitySource? = null
    var _euroNorm: EcoEuroNorm? = null
}

class HCIEcoAircraftFleet
class HCIEcoLoad
class ElectricitySource
class EcoEuroNorm

/** A price with its validity dates. */
class PriceHolder {
    var _bestPrice: TariffPrice? = null
    var _fromDate: String? = null
    var _toDate: String = ""
}

class ConfigProperties {
    var _bfAndroidEnd: String? = null
}

class BfSettings {
    var _bfAndroidEnd: String? = null
}

class StartConfiguration {
    var _bfAndroidStart: String? = null
}

class BfIosConfig {
    var _bfIOSEnd: String? = null
}

class TripSearchAttributes {
    var _bfIOSEnd: String? = null
}

class FlagHolder {
    var flag: Boolean? = null
}

class ListHolder {
    var items: List<Any?>? = null
}

class CmzeHolder {
    var _cMZE: Int = 0
}

class Co2elHolder {
    var _co2el: Double = 0.0
}

class DirLocOwner {
    var _dirLocX: Int? = null
}

class DirectionsHolder {
    var _directions: String? = null
}

class ChannelConfig {
    var _rmvDistributionChannel: String? = null
}

class TripSearchViewModel {
    var _einfachRaus: Boolean = false
}

class FValTimeOwner {
    var _fValTime: String? = null
}

class TValTimeHolder {
    var _tValTime: String? = null
}

class LocationFlags {
    var _hasCity: Boolean? = null
}

class IcoXHolder {
    var _icoX: Int? = null
}

class RepPosFallback {
    var _isFallbackOnRepPos: Boolean = false
}

/** A location's references into the common data (indices) and its journey and master connection. */
class LocationContainer {
    var _cnLocX: Int? = null
    var jid: String? = null
    var _masterCon: String? = null
    var _pLocX: Int? = null
}

class NameHolder {
    var _name: String = ""
}

class PathState {
    var _path: String = ""
}

class PeriodCombineOwner {
    var _periodCombineDep: Boolean? = null
}

class RetPeriodOwner {
    var _retPeriod: Int = 0
}

class SortableLine {
    var _rmvSortKey: Int? = null
    var _tixCheck: Boolean? = null
}

class RmvTicketDataHolder {
    var _rmvTicketData: HCIRmvTicketData? = null
}

class SecOffsetState {
    var _aSecOffsetR: Int = 0
    var _dIconRX: Int? = null
}

class ShowDistanceOwner {
    var _showDist: Boolean? = null
}

class ShowStateHolder {
    var _show: Boolean = false
}

class StcData {
    var _stcDataX: Int? = null
}

class StructGraphOwner {
    var _structGraphEdgeX: List<Any?>? = null
}

class SummaryOwner {
    var _summary: List<Any?> = emptyList()
}

class ZIdHolder {
    var _aZId: String? = null
}

class DescriptionState {
    var _description: String? = null
}

class LongTermConstState {
    var _showLongTermConst: Boolean? = null
}

class RetPriceHolder {
    var _retPriceIsCompletePrice: Boolean = false
}

class OutCtrlHolder {
    var _outCtrl: String? = null
}

class DZUrlHolder {
    var _dZUrl: String = ""
}
