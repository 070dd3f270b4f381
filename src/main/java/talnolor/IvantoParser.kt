/*
 * Decodes one vehicle record from a ByteReader into a Line. It reads a fixed header of single-byte
 * and int fields into a VehicleInfo, then passes it to a lookup source chosen by the two-digit
 * customer id. Each source is created on first use and cached, so each source's JSON file is read
 * and decoded once per IvantoParser instance. Customer "05" matches line, direction and stop
 * against lists of records, and customer "07" looks up strings in maps keyed by id. Most failed
 * lookups log a message and return null rather than throwing.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

class IvantoParser(private val fileProvider: FileProvider) : ElementParser {

	private val parsersByType = mutableMapOf<String, RecordParser>()

	override fun parse(reader: ByteReader): Line? {
		// The read order is fixed: two single bytes, then four ints. The customer id is the signed
		// byte value padded to two characters, so 5 becomes "05", but a read of 200 becomes -56
		// and stays "-56".
		val info = VehicleInfo(
			haltewunsch = reader.read().toByte(),
			customerID = reader.read().toByte().toString().padStart(2, '0'),
			lineNumberID = reader.readInt(),
			destinationId = reader.readInt(),
			stopID = reader.readInt(),
			vehicleID = reader.readInt()
		)
		// This must be assigned before any logging, because toString reads the lateinit bytes and
		// would throw if they were unset.
		info.bytes = reader.data

		// Only known ids are cached. An unknown id creates no entry, so every record carrying it
		// is logged again.
		val parser = if (parsersByType.containsKey(info.customerID)) parsersByType[info.customerID]
		else when (info.customerID) {
			"05" -> RuhrbahnSource(fileProvider).also { parsersByType[info.customerID] = it }
			"07" -> VagSource(fileProvider).also { parsersByType[info.customerID] = it }
			else -> null
		}

		if (parser == null) {
			val msg = UnknownTypeMessage(info)
			logger.e(msg)
			return null
		}

		return parser.parse(info)
	}


	data class VehicleInfo(
		val haltewunsch: Byte,
		val customerID: String,
		val lineNumberID: Int,
		val destinationId: Int,
		val stopID: Int,
		val vehicleID: Int
	) {
		/**
		 * Because this is not a constructor property, it takes no part in the data class's equals,
		 * hashCode or copy.
		 */
		lateinit var bytes: ByteArray

		override fun toString(): String {
			return "Info(" +
					"haltewunsch=" + haltewunsch.toInt() + ", " +
					"customerID='" + customerID + '\'' + ", " +
					"lineNumberID=" + lineNumberID + ", " +
					"destinationId=" + destinationId + ", " +
					"stopID=" + stopID + ", " +
					"vehicleID=" + vehicleID + ", " +
					"bytes=" + bytes.toHexString() +
					")"
		}
	}

	private val logger: MessageLog = MessageFactory.createSpan(
		"Ivanto.ParserV0010",
	)

	private interface RecordParser {
		fun parse(info: VehicleInfo): Line?
	}

	private class RuhrbahnSource(fileProvider: FileProvider) : RecordParser {

		private val logger = MessageFactory.createSpan(
			"Ivanto.ParserV0010.05",
		)

		/**
		 * This is null when the file is empty. parse then returns null without logging again,
		 * since the empty file was already reported in init.
		 */
		private val data: RuhrbahnData?

		init {
			val jsonString = fileProvider.readFile("ivanto_0010_05_data.json")
			data = if (jsonString.isEmpty()) {
				val msg = EmptyDataMessage()
				logger.e(msg)
				null
			} else {
				JsonProvider.json.decodeFromString(RuhrbahnData.serializer(), jsonString)
			}
		}

		override fun parse(info: VehicleInfo): Line? {
			data ?: return null

			// If several lines share the same linienNr, the first one in the file wins.
			val efaLine = data.lines.firstOrNull { it.linienNr == info.lineNumberID }
			if (efaLine == null) {
				val msg = LineMatchMessage(info)
				logger.e(msg)
				return null
			}

			// A direction matches only if it agrees on all three keys: the destination number,
			// plus the line's betriebszweig and linie.
			val possibleDirections = data.directions.filter {
				it.zielNr == info.destinationId
						&& it.betriebszweig == efaLine.efaBetriebszweig
						&& it.linie == efaLine.efaLinie
			}
			// For example, two matches with richtung "H" and "R" give the first entry with an
			// empty richtung, so its id ends in "::".
			val efaDirection: RuhrbahnData.Direction? = when {
				possibleDirections.size == 1 -> {
					// this is the perfect case
					possibleDirections[0]
				}

				possibleDirections.isNotEmpty() -> {
					val first = possibleDirections[0]
					when (possibleDirections.all { it.richtung == first.richtung }) {
						true -> {
							// all matching directions share the same richtung
							first
						}

						false -> {
							// the matching directions differ in richtung
							// just set the direction to empty
							first.copy(richtung = "")
						}
					}
				}

				else -> {
					// no matching direction
					null
				}
			}

			if (efaDirection == null) {
				val msg = DirectionMatchMessage(info)
				logger.e(msg)
				return null
			}

			val stopName =
				data.destinations.firstOrNull { it.hstNr == info.stopID }?.text // not being found is no problem here

			// For example, teilnetz "ddb", betriebszweig 3, linie "101" and richtung "H" produce
			// "ddb:3101::H".
			val id = "${efaDirection.teilnetz}:" +
					"${efaDirection.betriebszweig}${efaDirection.linie}" +
					"::${efaDirection.richtung}"

			return Line(
				name = efaLine.text,
				direction = efaDirection.text,
				nextStop = stopName,
				vehicleId = info.vehicleID.toString(),
				services = info.haltewunsch,
				efaId = id,
				bytes = info.bytes
			)
		}

		/**
		 * The serializer uses these fixed serial names, so renaming the Kotlin classes does not
		 * change them.
		 */
		@Serializable
		@SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data")
		private data class RuhrbahnData(
			val directions: List<Direction>,
			val lines: List<Line>,
			val destinations: List<Destination>
		) {
			@Serializable
			@SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data.Direction")
			data class Direction(
				val teilnetz: String,
				val betriebszweig: Int,
				val linie: String,
				val richtung: String,
				val strLiVar: String,
				val zielNr: Int,
				val text: String,
				val zusatz: String,
			)

			@Serializable
			@SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data.Line")
			data class Line(
				val linienNr: Int,
				val text: String,
				val efaBetriebszweig: Int,
				val efaLinie: String,
			)

			@Serializable
			@SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceRuhrbahn.Data.Destination")
			data class Destination(
				val hstNr: Int,
				val text: String,
				val efaHstNr: Int,
				val ort: String,
			)
		}
	}


	private class VagSource(fileProvider: FileProvider) : RecordParser {

		private val logger = MessageFactory.createSpan(
			"Ivanto.ParserV0010.07",
		)

		/**
		 * This is null when the file is empty, in which case every call to parse returns null.
		 */
		private val data: VagData?

		init {
			val jsonString = fileProvider.readFile("ivanto_0010_07_data.json")
			data = if (jsonString.isEmpty()) {
				val msg = EmptyVagDataMessage()
				logger.e(msg)
				null
			} else {
				JsonProvider.json.decodeFromString(VagData.serializer(), jsonString)
			}
		}

		override fun parse(info: VehicleInfo): Line? {
			data ?: return null

			val lineNrString = info.lineNumberID.toString()
			val foundLineName = data.lineNumbers[lineNrString]

			if (foundLineName == null) {
				val msg = StopMatchMessage(info)
				logger.e(msg)
				return null
			}

			val ziel = data.directions[info.destinationId.toString()]

			if (ziel == null) {
				val msg = DirectionNameMessage(info)
				logger.e(msg)
				return null
			}

			// A missing id does not fail the record. The Line is still built, with a null efaId.
			val id: String? = data.lineIds[info.lineNumberID.toString()]

			return Line(
				name = foundLineName,
				direction = ziel,
				nextStop = null,
				vehicleId = info.vehicleID.toString(),
				services = info.haltewunsch,
				efaId = id,
				bytes = info.bytes
			)
		}

		/**
		 * All three maps are keyed by decimal id strings from the record header.
		 */
		@Serializable
		@SerialName("net.belteria.tracking.providers.vehicleInfo.ivanto.ParserV0010.DataSourceVAG.Data")
		private data class VagData(
			val lineNumbers: Map<String, String>,
			val lineIds: Map<String, String>,
			val directions: Map<String, String>,
		)

	}

}
