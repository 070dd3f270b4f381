/*
 * Builds, once in the static initializer, a Connection2 with a generic section and a journey
 * section, and a StationTable with one entry, reusing a single JourneyStop throughout. The dates
 * come from the system clock when the class is first initialized.
 */
package talnolor;

import de.talnolor.utils.DateTimeUtils;

import java.util.List;

/**
 * Placeholder connection and station table built from fixed values.
 */
public final class DefaultConnectionData {
    public static final Connection2 selectedConnection;
    public static final StationTable defaultPayload;

    static {
        Object stopCompanion = JourneyStop.Companion;
        Object pointCompanion = GeoPoint2.Companion;
        // The point's only text is "-"; all other reference arguments are null or false.
        GeoPoint2 point = new GeoPoint2("-", null, null, null, null, null, null, false, null, null, null, null, null, null, null,
                null, null, false, null, null, null, null, null, null, false, false, null, null, null, null, 2147483646);
        // The two times differ only in their third argument and serve as the stop's first and
        // second time.
        StopTime firstTime = new StopTime(0, 0, 0, 0);
        StopTime secondTime = new StopTime(0, 0, 1, 0);
        JourneyStop stop = new JourneyStop(point, firstTime, secondTime, null, null, null, null, null, null, false, false, false, false, false,
                false, false, null, null, false, false, null, 4194296);
        SectionType unknownType = SectionType.UNKNOWN;
        Object stopSequenceCompanion = StopSequence.Companion;
        // The same stop object fills both slots, so both ends of each sequence are the same stop.
        List stops = VarargLists.listOf(new JourneyStop[]{stop, stop});
        StopSequence stopSequence = new StopSequence(61, stops, false);
        Object infoCompanion = SectionInfo.Companion;
        SectionInfo info = new SectionInfo("", null, "", "", 1854);
        PlatformInfo firstPlatform = new PlatformInfo(null, null, null, 0, null, null, null, false, 255);
        PlatformInfo secondPlatform = new PlatformInfo(null, null, null, 0, null, null, null, false, 255);
        Object genericSectionCompanion = GenericSection.Companion;
        // Boxed 600 and 300 fill the section's nullable Integer parameters; the journey section
        // below repeats the same values.
        Integer sixHundred = 600;
        Integer threeHundred = 300;
        GenericSection genericSection = new GenericSection("-", unknownType, info, firstPlatform, secondPlatform, stopSequence, sixHundred, 10, null, threeHundred, null, null, null, null, null, false,
                false, null, 2096384);
        Object journeySectionCompanion = JourneySection.Companion;
        Journey.Companion.getClass();
        Journey journey = ((Journey.Companion) null).createDefault();
        SectionType journeyType = SectionType.JOURNEY;
        // A separate list and sequence are built for the journey section, but they hold the same
        // stop object.
        List journeyStops = VarargLists.listOf(new JourneyStop[]{stop, stop});
        StopSequence journeyStopSequence = new StopSequence(61, journeyStops, false);
        Integer journeySixHundred = 600;
        Integer journeyThreeHundred = 300;
        JourneySection journeySection = new JourneySection(journey, journeyType, journeyStopSequence, journeySixHundred, 10, null, journeyThreeHundred, null, false, null, null, null, false, false, false,
                130976);
        // Read at class initialization only, so this date does not change later in a long-running
        // process.
        DateValue date = DateTimeUtils.nowAsSystemDateTime().getDate();
        List sections = VarargLists.listOf(new ConnectionSection[]{genericSection, journeySection});
        Integer three = 3;
        // Rating built from 3 and 123.45, passed directly to ConnectionRating.
        ConnectionRating rating = new ConnectionRating(three, 123.45);
        Object tariffCompanion = TariffInfo.Companion;
        Integer amount = 10000;
        // Price of amount 10000 in the currency code EUR.
        PriceAmount price = new PriceAmount(26, amount, "EUR");
        TariffInfo tariff = new TariffInfo(price, 32765);
        Object connectionCompanion = Connection2.Companion;
        Integer firstOffset = 21300;
        Integer secondOffset = 67380;
        selectedConnection = new Connection2(date, sections, firstOffset, 0, secondOffset, 0, null, rating, null, null, null, 0, null, null, null, null, null,
                tariff, false, null, null, false, false, false, null, null, null, 536608392);
        Object entryCompanion = StationEntry.Companion;
        Journey entryJourney = ((Journey.Companion) null).createDefault();
        DateValue entryDate = DateTimeUtils.nowAsSystemDateTime().getDate();
        // The station entry reuses the same stop and reads the clock again for its own date.
        StationEntry entry = new StationEntry(entryJourney, stop, entryDate);
        Object tableCompanion = StationTable.Companion;
        // A single-element list, so the table holds one entry.
        List entries = SingletonLists.listOf(entry);
        defaultPayload = new StationTable(null, false, entries, false, null, 27);
    }
}
