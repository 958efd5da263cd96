/*
 * kotlinx.serialization serializer for server dates: a string "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC
 * (the pattern the requests use), read into a Calendar of the device's time zone.
 */
package serializers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Stateless, so the single INSTANCE can be shared; the constructor is private.
 */
public final class CalendarSerializer implements KSerializer<Calendar> {
    public static final CalendarSerializer INSTANCE = new CalendarSerializer();
    /**
     * Describes the value as a plain string to every format.
     */
    private static final SerialDescriptor DESCRIPTOR =
            SerialDescriptorsKt.PrimitiveSerialDescriptor("Calendar", PrimitiveKind.STRING.INSTANCE);

    private CalendarSerializer() {
    }

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe. Locale.ROOT
     * and UTC keep the output independent of the device's locale and zone.
     */
    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return DESCRIPTOR;
    }

    @Override
    public void serialize(Encoder encoder, Calendar value) {
        // Writes the calendar's instant in UTC and ignores its own zone. For example, 14:00 in
        // UTC+2 is written as 12:00 with a literal Z.
        encoder.encodeString(format().format(value.getTime()));
    }

    @Override
    public Calendar deserialize(Decoder decoder) {
        try {
            Calendar calendar = Calendar.getInstance();
            // The text must match the pattern exactly, including the literal Z. Any other offset
            // or fractional seconds fail to parse, and the failure is rethrown as an unchecked
            // IllegalArgumentException.
            calendar.setTime(format().parse(decoder.decodeString()));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
