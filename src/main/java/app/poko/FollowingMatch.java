/*
 * Models one followed match as an immutable value tree that kotlinx.serialization reads and
 * writes. The tree holds a match record, optional home and away teams, round and group id/name
 * pairs, a tournament and a discipline. Match, Team, Avatar, IdName, Tournament and Discipline
 * each have the same parts: a companion whose serializer() returns a singleton Serializer, a
 * descriptor that fixes field names and index order, and a constructor that takes a bitmask of
 * decoded fields and throws when a required bit is missing. Decoding runs top-down, with each
 * outer serializer decoding its children through their own serializers. getScore and getTime build
 * display strings from the match record.
 */
package app.poko;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.builtins.BuiltinSerializersKt;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.EnumsKt;

import serializers.CalendarSerializer;

import app.utils.DateUtils;

import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

/**
 * Root record. Every field is final and set once in the mask-taking constructor, so an instance is
 * built only through its Serializer's deserialize and never changes afterwards.
 */
public final class FollowingMatch {

    private final Match match;
    /**
     * Home and away teams are the only nullable fields here; the constructor leaves them null when
     * their presence bits (2 and 4) are clear.
     */
    private final Team homeTeam;
    private final Team awayTeam;
    /**
     * Round and group share the IdName type and are both required, so their order inside the
     * descriptor is the only thing that tells them apart on the wire.
     */
    private final IdName round;
    private final IdName group;
    private final Tournament tournament;
    private final Discipline discipline;

    /**
     * Static entry point for callers that need this type's KSerializer; it returns the shared
     * Serializer.INSTANCE.
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Core match data: a required id and status, plus an optional date and two optional scores
     * that stay null when the input leaves them out.
     */
    public static final class Match {

        public static final Companion Companion = new Companion(null);
        private final String id;
        /**
         * Null when the input has no date; getTime then returns null.
         */
        private final Calendar date;
        private final Status status;
        /**
         * Boxed so that a missing or null score stays distinct from a score of zero; getScore
         * needs both to be non-null.
         */
        private final Integer homeTeamResult;
        private final Integer awayTeamResult;
        /**
         * Only the status slot needs a cached child serializer; null slots are fields whose
         * serializers are built inline in childSerializers().
         */
        private static final KSerializer[] childSerializers = {null, null, Status.Companion.serializer(), null, null};

        /**
         * The declaration order of these constants must match the order of the lowercase
         * serial-name array in the static block, because the enum serializer pairs the two by
         * position. For example, the second constant, CANCELED, reads and writes as "canceled".
         */
        public enum Status {
            FINISHED, CANCELED, PENDING, FINISHED_WITHOUT_PLAYING, POSTPONED;

            public static final Companion Companion = new Companion(null);
            /**
             * Holds the enum serializer. In PUBLICATION mode, concurrent first calls may each
             * build a serializer, but only one value is kept and every caller sees that value.
             */
            private static final Lazy serializerLazy;
            public static final class Companion {

                private Companion() {}
                public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                    this();
                }

                /**
                 * The first call forces the lazy value, which builds the enum serializer. Later
                 * calls return the same cached instance.
                 */
                private final KSerializer lazySerializer() {
                    return (KSerializer) getSerializerLazy().getValue();
                }

                public final KSerializer serializer() {
                    return lazySerializer();
                }
            }

            public static final Lazy getSerializerLazy() {
                return serializerLazy;
            }

            static {
                // The enum serializer is built on first use
                serializerLazy = LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, () -> EnumsKt.createAnnotatedEnumSerializer("com.bellarel.app.poko.FollowingMatch.Match.Status", values(),
                        new String[]{"finished", "canceled", "pending", "finished_without_playing", "postponed"},
                        new Annotation[][]{null, null, null, null, null}, null));
            }
        }

        /**
         * Compares all five fields in declaration order and returns false at the first mismatch.
         * Dates use Calendar.equals, which also compares time zone and calendar settings, so two
         * dates for the same instant in different zones count as unequal.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Match)) {
                return false;
            }
            Match match = (Match) other;
            if (!Intrinsics.areEqual(this.id, match.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.date, match.date)) {
                return false;
            }
            // A reference comparison is enough because each enum constant is a single instance.
            if (this.status != match.status) {
                return false;
            }
            if (!Intrinsics.areEqual(this.homeTeamResult, match.homeTeamResult)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.awayTeamResult, match.awayTeamResult)) {
                return false;
            }
            return true;
        }

        /**
         * Folds the fields in equals order with the usual multiply-by-31 step and counts null date
         * or scores as 0. id and status are dereferenced directly, since the mask constructor
         * requires both.
         */
        @Override
        public int hashCode() {
            int hashCode = this.id.hashCode() * 31;
            Calendar calendar = this.date;
            int hashCode2 = (((hashCode + (calendar == null ? 0 : calendar.hashCode())) * 31) + this.status.hashCode()) * 31;
            Integer num = this.homeTeamResult;
            int hashCode3 = (hashCode2 + (num == null ? 0 : num.hashCode())) * 31;
            Integer num2 = this.awayTeamResult;
            return hashCode3 + (num2 != null ? num2.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Match(id=" + this.id + ", date=" + this.date + ", status=" + this.status + ", homeTeamResult=" + this.homeTeamResult + ", awayTeamResult=" + this.awayTeamResult + ")";
        }

        /**
         * Exposes the static array so the serializer can reuse the cached status serializer at
         * index 2 instead of fetching it again on every call.
         */
        public static final KSerializer[] getChildSerializers() {
            return childSerializers;
        }

        public final String getId() {
            return this.id;
        }

        public final Calendar getDate() {
            return this.date;
        }

        public final Status getStatus() {
            return this.status;
        }

        public final Integer getHomeTeamResult() {
            return this.homeTeamResult;
        }

        public final Integer getAwayTeamResult() {
            return this.awayTeamResult;
        }

        /**
         * Returns the singleton Match serializer; the enum Status has its own companion with a
         * lazily built serializer.
         */
        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public final KSerializer serializer() {
                return Serializer.INSTANCE;
            }
        }

        /**
         * Maps Match to and from a five-element structure. Index positions 0 to 4 must stay the
         * same in the descriptor, childSerializers, deserialize, serialize and the constructor's
         * bit positions.
         */
        public static final class Serializer implements GeneratedSerializer {
            public static final Serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                Serializer serializer = new Serializer();
                INSTANCE = serializer;
                // The true flag marks date and both scores as optional, matching the bits the
                // constructor does not require.
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch.Match", serializer, 5);
                pluginGeneratedSerialDescriptor.addElement("id", false);
                pluginGeneratedSerialDescriptor.addElement("date", true);
                pluginGeneratedSerialDescriptor.addElement("status", false);
                pluginGeneratedSerialDescriptor.addElement("home_team_result", true);
                pluginGeneratedSerialDescriptor.addElement("away_team_result", true);
                descriptor = pluginGeneratedSerialDescriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            /**
             * The array is positional and must follow descriptor order. The date and scores are
             * wrapped with getNullable so a null value on the wire decodes to null instead of
             * failing.
             */
            @Override
            public KSerializer[] childSerializers() {
                KSerializer[] cachedSerializers = Match.getChildSerializers();
                return new KSerializer[]{StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(CalendarSerializer.INSTANCE), cachedSerializers[2], BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE), BuiltinSerializersKt.getNullable(IntSerializer.INSTANCE)};
            }

            /**
             * Reads the five elements in one of two modes, records in bitmask i which ones it saw,
             * and leaves checking required fields and defaulting absent optional ones to the Match
             * constructor.
             */
            @Override
            public Match deserialize(Decoder decoder) {
                int i;
                Status status;
                Integer num;
                Integer num2;
                Calendar calendar;
                // Fails fast with an exception if decoder is null, before any structure is opened.
                Intrinsics.checkNotNullParameter(decoder, "decoder");

                SerialDescriptor desc = getDescriptor();
                CompositeDecoder in = decoder.beginStructure(desc);
                KSerializer[] cachedSerializers = Match.getChildSerializers();
                boolean z = true;
                String str;
                // When the format promises every element in index order, each one is read once
                // without asking for indices. All five bits are then marked present.
                if (in.decodeSequentially()) {
                    String f = in.decodeStringElement(desc, 0);
                    Calendar calendar2 = (Calendar) in.decodeNullableSerializableElement(desc, 1, CalendarSerializer.INSTANCE, null);
                    Status status2 = (Status) in.decodeSerializableElement(desc, 2, cachedSerializers[2], null);
                    Integer num3 = (Integer) in.decodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, null);

                    str = f;
                    calendar = calendar2;
                    status = status2;
                    num = num3;
                    num2 = (Integer) in.decodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, null);
                    // 31 is binary 11111, one bit for each of the five elements, so the
                    // constructor treats every field as present.
                    i = 31;
                } else {
                    String str2 = null;
                    calendar = null;
                    Status status3 = null;
                    Integer num3 = null;
                    Integer num4 = null;
                    i = 0;
                    // Index-driven mode: the decoder reports which element comes next, so fields
                    // may arrive in any order or be absent. A field that is absent keeps its bit
                    // clear.
                    while (z) {
                        int m = in.decodeElementIndex(desc);
                        // -1 is the decoder's end-of-structure signal, which ends the loop.
                        if (m == -1) {
                            z = false;
                        } else if (m == 0) {
                            str2 = in.decodeStringElement(desc, 0);
                            i |= 1;
                        } else if (m == 1) {
                            // The value decoded so far is passed as the old value, so if a key
                            // repeats, the decoder can merge into it or replace it.
                            calendar = (Calendar) in.decodeNullableSerializableElement(desc, 1, CalendarSerializer.INSTANCE, calendar);
                            i |= 2;
                        } else if (m == 2) {
                            status3 = (Status) in.decodeSerializableElement(desc, 2, cachedSerializers[2], status3);
                            i |= 4;
                        } else if (m == 3) {
                            num3 = (Integer) in.decodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, num3);
                            i |= 8;
                        } else {
                            // Any index outside 0 to 4 throws UnknownFieldException instead of
                            // being skipped silently.
                            if (m != 4) {
                                throw new UnknownFieldException(m);
                            }
                            num4 = (Integer) in.decodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, num4);
                            i |= 16;
                        }
                    }
                    str = str2;
                    status = status3;
                    num = num3;
                    num2 = num4;
                }

                // Closes the structure before the object is built. If a decode call throws
                // earlier, no Match is returned.
                in.endStructure(desc);
                // Example: input with only id and status gives mask 1|4 = 5. That passes the
                // required check, and date and both scores become null.
                return new Match(i, str, calendar, status, num, num2, null);
            }

            /**
             * Writes all five elements in index order. Null date or scores go through the
             * nullable-element call, so the encoder decides how a null is written.
             */
            @Override
            public void serialize(Encoder encoder, Object value) {
                Match match = (Match) value;
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder out = encoder.beginStructure(desc);
                out.encodeStringElement(desc, 0, match.id);
                out.encodeNullableSerializableElement(desc, 1, CalendarSerializer.INSTANCE, match.date);
                out.encodeSerializableElement(desc, 2, Match.getChildSerializers()[2], match.status);
                out.encodeNullableSerializableElement(desc, 3, IntSerializer.INSTANCE, match.homeTeamResult);
                out.encodeNullableSerializableElement(desc, 4, IntSerializer.INSTANCE, match.awayTeamResult);
                out.endStructure(desc);
            }

            private Serializer() {
            }
        }

        /**
         * Bits 1 (id) and 4 (status) are required, so mask 5 is checked. Example: mask 13 gives 13
         * & 5 = 5 and passes; mask 9 gives 9 & 5 = 1, which throws a missing-field exception
         * naming the fields from the descriptor.
         */
        public Match(int i, String str, Calendar calendar, Status status, Integer num, Integer num2, SerializationConstructorMarker serializationConstructorMarker) {
            if (5 != (i & 5)) {
                PluginExceptionsKt.throwMissingFieldException(i, 5, Serializer.INSTANCE.getDescriptor());
            }
            this.id = str;
            // An optional field whose bit is clear is forced to null, even if an argument value
            // was passed.
            if ((i & 2) == 0) {
                this.date = null;
            } else {
                this.date = calendar;
            }
            this.status = status;
            if ((i & 8) == 0) {
                this.homeTeamResult = null;
            } else {
                this.homeTeamResult = num;
            }
            if ((i & 16) == 0) {
                this.awayTeamResult = null;
            } else {
                this.awayTeamResult = num2;
            }
        }
    }

    /**
     * Plain id/name pair, used for both round and group. Both fields are required strings.
     */
    public static final class IdName {

        public static final Companion Companion = new Companion(null);
        private final String id;
        private final String name;

        public final String getName() {
            return this.name;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof IdName)) {
                return false;
            }
            IdName idName = (IdName) other;
            if (!Intrinsics.areEqual(this.id, idName.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, idName.name)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines id then name with the multiply-by-31 step. Neither field is null-checked,
            // because the constructor requires both bits.
            return (this.id.hashCode() * 31) + this.name.hashCode();
        }

        @Override
        public String toString() {
            return "IdName(id=" + this.id + ", name=" + this.name + ")";
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public final KSerializer serializer() {
                return Serializer.INSTANCE;
            }
        }

        /**
         * Maps IdName to and from a two-element structure: id at index 0 and name at index 1.
         */
        public static final class Serializer implements GeneratedSerializer {

            public static final Serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                Serializer serializer = new Serializer();
                INSTANCE = serializer;
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch.IdName", serializer, 2);
                pluginGeneratedSerialDescriptor.addElement("id", false);
                pluginGeneratedSerialDescriptor.addElement("name", false);
                descriptor = pluginGeneratedSerialDescriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer[] childSerializers() {
                return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE};
            }

            /**
             * Sequential mode reads both strings and sets mask 3; index-driven mode sets bit 1 for
             * id and bit 2 for name as each arrives.
             */
            @Override
            public IdName deserialize(Decoder decoder) {
                String str;
                String str2;
                int i;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder in = decoder.beginStructure(desc);
                boolean z = true;
                if (in.decodeSequentially()) {
                    String f = in.decodeStringElement(desc, 0);
                    String f2 = in.decodeStringElement(desc, 1);
                    str = f;
                    str2 = f2;
                    i = 3;
                } else {
                    str = null;
                    String str4 = null;
                    i = 0;
                    while (z) {
                        int m = in.decodeElementIndex(desc);
                        if (m == -1) {
                            z = false;
                        } else if (m == 0) {
                            str = in.decodeStringElement(desc, 0);
                            i |= 1;
                        } else {
                            if (m != 1) {
                                throw new UnknownFieldException(m);
                            }
                            str4 = in.decodeStringElement(desc, 1);
                            i |= 2;
                        }
                    }
                    str2 = str4;
                }

                in.endStructure(desc);
                // The constructor throws if either string was missing, for example mask 1 when
                // only id arrived.
                return new IdName(i, str, str2, null);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                IdName idName = (IdName) value;
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder out = encoder.beginStructure(desc);
                out.encodeStringElement(desc, 0, idName.id);
                out.encodeStringElement(desc, 1, idName.name);
                out.endStructure(desc);
            }

            private Serializer() {
            }
        }

        /**
         * Mask 3 covers both fields, so both must have been decoded. Example: mask 2 gives 2 & 3 =
         * 2, not 3, so it throws.
         */
        public IdName(int i, String str, String str2, SerializationConstructorMarker serializationConstructorMarker) {
            if (3 != (i & 3)) {
                PluginExceptionsKt.throwMissingFieldException(i, 3, Serializer.INSTANCE.getDescriptor());
            }
            this.id = str;
            this.name = str2;
        }
    }

    /**
     * Team with required id and name and an optional avatar; FollowingMatch holds one for each
     * side, and either may be null.
     */
    public static final class Team {

        public static final Companion Companion = new Companion(null);
        private final String id;
        private final String name;
        /**
         * Null when the input has no avatar; equals and hashCode treat a null avatar as a normal
         * value.
         */
        private final Avatar avatar;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Team)) {
                return false;
            }
            Team team = (Team) other;
            if (!Intrinsics.areEqual(this.id, team.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, team.name)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.avatar, team.avatar)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Folds id, name and avatar in that order; a null avatar contributes 0.
            int hashCode = ((this.id.hashCode() * 31) + this.name.hashCode()) * 31;
            Avatar avatar = this.avatar;
            return hashCode + (avatar == null ? 0 : avatar.hashCode());
        }

        @Override
        public String toString() {
            return "Team(id=" + this.id + ", name=" + this.name + ", avatar=" + this.avatar + ")";
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public final KSerializer serializer() {
                return Serializer.INSTANCE;
            }
        }

        /**
         * Wraps a single required href string. The companion and serializer follow the same
         * pattern as the other records.
         */
        public static final class Avatar {

            public static final Companion Companion = new Companion(null);
            private final String href;

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof Avatar)) {
                    return false;
                }
                Avatar avatar = (Avatar) other;
                if (!Intrinsics.areEqual(this.href, avatar.href)) {
                    return false;
                }
                return true;
            }

            @Override
            public int hashCode() {
                // The hash is the href string's own hash, since href is the only field.
                return this.href.hashCode();
            }

            @Override
            public String toString() {
                return "Avatar(href=" + this.href + ")";
            }

            public static final class Companion {

                private Companion() {
                }

                public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                    this();
                }

                public final KSerializer serializer() {
                    return Serializer.INSTANCE;
                }
            }

            /**
             * Maps Avatar to and from a one-element structure with href at index 0.
             */
            public static final class Serializer implements GeneratedSerializer {

                public static final Serializer INSTANCE;
                private static final PluginGeneratedSerialDescriptor descriptor;

                @Override
                public SerialDescriptor getDescriptor() {
                    return descriptor;
                }

                static {
                    Serializer serializer = new Serializer();
                    INSTANCE = serializer;
                    PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch.Team.Avatar", serializer, 1);
                    pluginGeneratedSerialDescriptor.addElement("href", false);
                    descriptor = pluginGeneratedSerialDescriptor;
                }

                @Override
                public KSerializer[] typeParametersSerializers() {
                    return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
                }

                @Override
                public KSerializer[] childSerializers() {
                    return new KSerializer[]{StringSerializer.INSTANCE};
                }

                /**
                 * Either mode yields mask 1 when href is read. If the input has no href, the mask
                 * stays 0 and the constructor throws.
                 */
                @Override
                public Avatar deserialize(Decoder decoder) {
                    int i;
                    String str;
                    Intrinsics.checkNotNullParameter(decoder, "decoder");
                    SerialDescriptor desc = getDescriptor();
                    CompositeDecoder in = decoder.beginStructure(desc);
                    boolean z = true;
                    if (in.decodeSequentially()) {
                        str = in.decodeStringElement(desc, 0);
                        i = 1;
                    } else {
                        String str2 = null;
                        i = 0;
                        while (z) {
                            int m = in.decodeElementIndex(desc);
                            if (m == -1) {
                                z = false;
                            } else {
                                if (m != 0) {
                                    throw new UnknownFieldException(m);
                                }
                                str2 = in.decodeStringElement(desc, 0);
                                i |= 1;
                            }
                        }
                        str = str2;
                    }

                    in.endStructure(desc);
                    // Construction and the required-field check happen in the mask constructor, as
                    // with the other records.
                    return new Avatar(i, str, null);
                }

                @Override
                public void serialize(Encoder encoder, Object value) {
                    Avatar avatar = (Avatar) value;
                    SerialDescriptor desc = getDescriptor();
                    CompositeEncoder out = encoder.beginStructure(desc);
                    out.encodeStringElement(desc, 0, avatar.href);
                    out.endStructure(desc);
                }

                private Serializer() {
                }
            }

            /**
             * Bit 1 is the only bit, and it is required. A mask of 0 throws a missing-field
             * exception.
             */
            public Avatar(int i, String str, SerializationConstructorMarker serializationConstructorMarker) {
                if (1 != (i & 1)) {
                    PluginExceptionsKt.throwMissingFieldException(i, 1, Serializer.INSTANCE.getDescriptor());
                }
                this.href = str;
            }

            public final String getHref() {
                return this.href;
            }
        }

        /**
         * Maps Team to and from a three-element structure: id, name, then an optional avatar at
         * index 2.
         */
        public static final class Serializer implements GeneratedSerializer {

            public static final Serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                Serializer serializer = new Serializer();
                INSTANCE = serializer;
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch.Team", serializer, 3);
                pluginGeneratedSerialDescriptor.addElement("id", false);
                pluginGeneratedSerialDescriptor.addElement("name", false);
                pluginGeneratedSerialDescriptor.addElement("avatar", true);
                descriptor = pluginGeneratedSerialDescriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            /**
             * The avatar slot is wrapped with getNullable so an explicit null decodes to a null
             * avatar instead of failing.
             */
            @Override
            public KSerializer[] childSerializers() {
                return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, BuiltinSerializersKt.getNullable(Avatar.Serializer.INSTANCE)};
            }

            /**
             * The local str2 holds the id and str holds the name. That order matters when they are
             * passed to the constructor, which takes the id first.
             */
            @Override
            public Team deserialize(Decoder decoder) {
                int i;
                String str;
                String str2;
                Avatar avatar;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder in = decoder.beginStructure(desc);
                boolean z = true;
                if (in.decodeSequentially()) {
                    String f = in.decodeStringElement(desc, 0);
                    String f2 = in.decodeStringElement(desc, 1);

                    str2 = f;
                    avatar = (Avatar) in.decodeNullableSerializableElement(desc, 2, Avatar.Serializer.INSTANCE, null);
                    // 7 is binary 111, marking id, name and avatar as present.
                    i = 7;
                    str = f2;
                } else {
                    String str3 = null;
                    str = null;
                    Avatar avatar2 = null;
                    i = 0;
                    while (z) {
                        int m = in.decodeElementIndex(desc);
                        if (m == -1) {
                            z = false;
                        } else if (m == 0) {
                            str3 = in.decodeStringElement(desc, 0);
                            i |= 1;
                        } else if (m == 1) {
                            str = in.decodeStringElement(desc, 1);
                            i |= 2;
                        } else {
                            if (m != 2) {
                                throw new UnknownFieldException(m);
                            }
                            // The nested Avatar is decoded through its own serializer, so a bad
                            // avatar fails inside Avatar.Serializer.
                            avatar2 = (Avatar) in.decodeNullableSerializableElement(desc, 2, Avatar.Serializer.INSTANCE, avatar2);
                            i |= 4;
                        }
                    }
                    str2 = str3;
                    avatar = avatar2;
                }

                in.endStructure(desc);
                // Mask bits 1 and 2 must both be set. Bit 4 only decides whether the avatar
                // argument is kept or replaced with null.
                return new Team(i, str2, str, avatar, null);
            }

            /**
             * Writes id, name and the avatar in index order; a null avatar goes through the
             * nullable-element call.
             */
            @Override
            public void serialize(Encoder encoder, Object value) {
                Team team = (Team) value;
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder out = encoder.beginStructure(desc);
                out.encodeStringElement(desc, 0, team.id);
                out.encodeStringElement(desc, 1, team.name);
                out.encodeNullableSerializableElement(desc, 2, Avatar.Serializer.INSTANCE, team.avatar);
                out.endStructure(desc);
            }

            private Serializer() {
            }
        }

        /**
         * Mask 3 requires id and name. Example: mask 5 (id and avatar, no name) gives 5 & 3 = 1
         * and throws.
         */
        public Team(int i, String str, String str2, Avatar avatar, SerializationConstructorMarker serializationConstructorMarker) {
            if (3 != (i & 3)) {
                PluginExceptionsKt.throwMissingFieldException(i, 3, Serializer.INSTANCE.getDescriptor());
            }
            this.id = str;
            this.name = str2;
            // A clear bit 4 forces the avatar to null, whatever value was passed in.
            if ((i & 4) == 0) {
                this.avatar = null;
            } else {
                this.avatar = avatar;
            }
        }

        public final Avatar getAvatar() {
            return this.avatar;
        }

        public final String getName() {
            return this.name;
        }
    }

    /**
     * Tournament with a required id, name and integer type. All three must be present when
     * decoding.
     */
    public static final class Tournament {

        public static final Companion Companion = new Companion(null);
        private final String id;
        private final String name;
        /**
         * A primitive int, so it has no null state. The constructor's mask check is what
         * guarantees it was actually decoded rather than left at 0.
         */
        private final int type;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Tournament)) {
                return false;
            }
            Tournament tournament = (Tournament) other;
            if (!Intrinsics.areEqual(this.id, tournament.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.name, tournament.name)) {
                return false;
            }
            if (this.type != tournament.type) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Adds the int type directly as the last term after folding id and name with the
            // multiply-by-31 step.
            return (((this.id.hashCode() * 31) + this.name.hashCode()) * 31) + this.type;
        }

        @Override
        public String toString() {
            return "Tournament(id=" + this.id + ", name=" + this.name + ", type=" + this.type + ")";
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public final KSerializer serializer() {
                return Serializer.INSTANCE;
            }
        }

        /**
         * Maps Tournament to and from a three-element structure: id, name, then type as an int at
         * index 2.
         */
        public static final class Serializer implements GeneratedSerializer {

            public static final Serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                Serializer serializer = new Serializer();
                INSTANCE = serializer;
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch.Tournament", serializer, 3);
                pluginGeneratedSerialDescriptor.addElement("id", false);
                pluginGeneratedSerialDescriptor.addElement("name", false);
                pluginGeneratedSerialDescriptor.addElement("type", false);
                descriptor = pluginGeneratedSerialDescriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer[] childSerializers() {
                return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, IntSerializer.INSTANCE};
            }

            /**
             * Here i holds the decoded type value and i2 holds the presence mask, the reverse of
             * the other deserializers. The constructor call passes i2 first and i last.
             */
            @Override
            public Tournament deserialize(Decoder decoder) {
                int i;
                String str;
                String str2;
                int i2;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder in = decoder.beginStructure(desc);
                boolean z = true;
                String f;
                // Sequential mode sets mask 7, one bit for each of the three fields.
                if (in.decodeSequentially()) {
                    f = in.decodeStringElement(desc, 0);
                    String f2 = in.decodeStringElement(desc, 1);

                    str = f2;
                    i = in.decodeIntElement(desc, 2);
                    i2 = 7;
                    str2 = f;
                } else {
                    str2 = null;
                    str = null;
                    i = 0;
                    i2 = 0;
                    while (z) {
                        int m = in.decodeElementIndex(desc);
                        if (m == -1) {
                            z = false;
                        } else if (m == 0) {
                            str2 = in.decodeStringElement(desc, 0);
                            i2 |= 1;
                        } else if (m == 1) {
                            str = in.decodeStringElement(desc, 1);
                            i2 |= 2;
                        } else {
                            if (m != 2) {
                                throw new UnknownFieldException(m);
                            }
                            // decodeIntElement returns a primitive, so no old value is passed; a
                            // repeated key simply overwrites the previous type.
                            i = in.decodeIntElement(desc, 2);
                            i2 |= 4;
                        }
                    }
                }

                in.endStructure(desc);
                // If type never arrives, it stays 0, but bit 4 stays clear, so the constructor
                // throws instead of accepting the 0.
                return new Tournament(i2, str2, str, i, null);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                Tournament tournament = (Tournament) value;
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder out = encoder.beginStructure(desc);
                out.encodeStringElement(desc, 0, tournament.id);
                out.encodeStringElement(desc, 1, tournament.name);
                out.encodeIntElement(desc, 2, tournament.type);
                out.endStructure(desc);
            }

            private Serializer() {
            }
        }

        /**
         * All three bits are required. Example: mask 3 gives 3 & 7 = 3, not 7, so the missing type
         * throws.
         */
        public Tournament(int i, String str, String str2, int i2, SerializationConstructorMarker serializationConstructorMarker) {
            if (7 != (i & 7)) {
                PluginExceptionsKt.throwMissingFieldException(i, 7, Serializer.INSTANCE.getDescriptor());
            }
            this.id = str;
            this.name = str2;
            this.type = i2;
        }

        public final String getId() {
            return this.id;
        }

        public final String getName() {
            return this.name;
        }

        public final int getType() {
            return this.type;
        }
    }

    /**
     * Discipline holds a single required integer id.
     */
    public static final class Discipline {

        public static final Companion Companion = new Companion(null);
        private final int id;

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof Discipline)) {
                return false;
            }
            Discipline discipline = (Discipline) other;
            if (this.id != discipline.id) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // The hash is the id itself. Two disciplines with the same id hash and compare equal.
            return this.id;
        }

        @Override
        public String toString() {
            return "Discipline(id=" + this.id + ")";
        }

        public static final class Companion {

            private Companion() {
            }

            public Companion(DefaultConstructorMarker defaultConstructorMarker) {
                this();
            }

            public final KSerializer serializer() {
                return Serializer.INSTANCE;
            }
        }

        /**
         * Maps Discipline to and from a one-element structure with the id at index 0.
         */
        public static final class Serializer implements GeneratedSerializer {

            public static final Serializer INSTANCE;
            private static final PluginGeneratedSerialDescriptor descriptor;

            @Override
            public SerialDescriptor getDescriptor() {
                return descriptor;
            }

            static {
                Serializer serializer = new Serializer();
                INSTANCE = serializer;
                PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch.Discipline", serializer, 1);
                pluginGeneratedSerialDescriptor.addElement("id", false);
                descriptor = pluginGeneratedSerialDescriptor;
            }

            @Override
            public KSerializer[] typeParametersSerializers() {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            @Override
            public KSerializer[] childSerializers() {
                return new KSerializer[]{IntSerializer.INSTANCE};
            }

            /**
             * The mask starts at 0 in i3 and is copied to i after the loop. Sequential mode sets
             * it straight to 1.
             */
            @Override
            public Discipline deserialize(Decoder decoder) {
                int i;
                int i2;
                Intrinsics.checkNotNullParameter(decoder, "decoder");
                SerialDescriptor desc = getDescriptor();
                CompositeDecoder in = decoder.beginStructure(desc);
                boolean z = true;
                // Stays 0 if the id element never appears, which makes the constructor throw.
                int i3 = 0;
                if (in.decodeSequentially()) {
                    i2 = in.decodeIntElement(desc, 0);
                    i = 1;
                } else {
                    i2 = 0;
                    while (z) {
                        int m = in.decodeElementIndex(desc);
                        if (m == -1) {
                            z = false;
                        } else {
                            if (m != 0) {
                                throw new UnknownFieldException(m);
                            }
                            i2 = in.decodeIntElement(desc, 0);
                            i3 |= 1;
                        }
                    }
                    i = i3;
                }

                in.endStructure(desc);
                return new Discipline(i, i2, null);
            }

            @Override
            public void serialize(Encoder encoder, Object value) {
                Discipline discipline = (Discipline) value;
                SerialDescriptor desc = getDescriptor();
                CompositeEncoder out = encoder.beginStructure(desc);
                out.encodeIntElement(desc, 0, discipline.id);
                out.endStructure(desc);
            }

            private Serializer() {
            }
        }

        /**
         * Bit 1 is required. A mask of 0 throws even though the id argument would default to 0.
         */
        public Discipline(int i, int i2, SerializationConstructorMarker serializationConstructorMarker) {
            if (1 != (i & 1)) {
                PluginExceptionsKt.throwMissingFieldException(i, 1, Serializer.INSTANCE.getDescriptor());
            }
            this.id = i2;
        }
    }

    /**
     * 121 is 1+8+16+32+64, the bits for match, round, group, tournament and discipline; bits 2 and
     * 4 (the teams) are optional. Example: mask 119 lacks round's bit 8, so 119 & 121 = 113, not
     * 121, and a missing-field exception is thrown.
     */
    public FollowingMatch(int i, Match match, Team team, Team team2, IdName idName, IdName idName2, Tournament tournament, Discipline discipline, SerializationConstructorMarker serializationConstructorMarker) {
        if (121 != (i & 121)) {
            PluginExceptionsKt.throwMissingFieldException(i, 121, Serializer.INSTANCE.getDescriptor());
        }
        this.match = match;
        // Each team is kept only when its bit is set; otherwise the field is null even if an
        // argument was passed.
        if ((i & 2) == 0) {
            this.homeTeam = null;
        } else {
            this.homeTeam = team;
        }
        if ((i & 4) == 0) {
            this.awayTeam = null;
        } else {
            this.awayTeam = team2;
        }
        this.round = idName;
        this.group = idName2;
        this.tournament = tournament;
        this.discipline = discipline;
    }

    public final Team getAwayTeam() {
        return this.awayTeam;
    }

    public final Team getHomeTeam() {
        return this.homeTeam;
    }

    public final Match getMatch() {
        return this.match;
    }

    /**
     * Returns null unless both scores are present; otherwise it joins them with a hyphen. Example:
     * home 2 and away 1 give "2-1"; home 0 and away null give null.
     */
    public final String getScore() {
        if (this.match.getHomeTeamResult() == null || this.match.getAwayTeamResult() == null) {
            return null;
        }
        return this.match.getHomeTeamResult() + "-" + this.match.getAwayTeamResult();
    }

    public final IdName getRound() {
        return this.round;
    }

    /**
     * Returns null when the match has no date. Otherwise it formats the hour and minute returned
     * by DateUtils as two zero-padded numbers joined by a colon; for example, 9 and 5 give
     * "09:05".
     */
    public final String getTime() {
        Calendar date = this.match.getDate();
        String str = null;
        if (date != null) {
            // Locale.ROOT keeps the digits and padding independent of the device's default locale.
            String format = String.format(Locale.ROOT, "%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(DateUtils.getHour(date)), Integer.valueOf(DateUtils.getMinute(date))}, 2));
            Intrinsics.checkNotNullExpressionValue(format, "format(...)");
            str = format;
        }
        return str;
    }

    public final Tournament getTournament() {
        return this.tournament;
    }

    /**
     * Static accessor for the root serializer singleton.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final KSerializer serializer() {
            return FollowingMatch.Serializer.INSTANCE;
        }
    }

    /**
     * Compares all seven fields in declaration order. Nested records use their own equals, and the
     * two teams match when both are null.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FollowingMatch)) {
            return false;
        }
        FollowingMatch followingMatch = (FollowingMatch) other;
        if (!Intrinsics.areEqual(this.match, followingMatch.match)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.homeTeam, followingMatch.homeTeam)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.awayTeam, followingMatch.awayTeam)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.round, followingMatch.round)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.group, followingMatch.group)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tournament, followingMatch.tournament)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.discipline, followingMatch.discipline)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the seven fields with the multiply-by-31 step. Only the two teams are null-checked,
     * and a missing team adds 0.
     */
    @Override
    public int hashCode() {
        int hashCode = ((this.match.hashCode() * 31) + (this.homeTeam == null ? 0 : this.homeTeam.hashCode())) * 31;
        Team team = this.awayTeam;
        return ((((((((hashCode + (team != null ? team.hashCode() : 0)) * 31) + this.round.hashCode()) * 31) + this.group.hashCode()) * 31) + this.tournament.hashCode()) * 31) + this.discipline.hashCode();
    }

    @Override
    public String toString() {
        return "FollowingMatch(match=" + this.match + ", homeTeam=" + this.homeTeam + ", awayTeam=" + this.awayTeam + ", round=" + this.round + ", group=" + this.group + ", tournament=" + this.tournament + ", discipline=" + this.discipline + ")";
    }

    /**
     * Root serializer. It delegates each field to the nested type's singleton serializer and
     * relies on the descriptor's index order, which deserialize, serialize and the constructor's
     * mask bits must all follow.
     */
    public static final class Serializer implements GeneratedSerializer {

        public static final Serializer INSTANCE;
        private static final PluginGeneratedSerialDescriptor descriptor;

        @Override
        public SerialDescriptor getDescriptor() {
            return descriptor;
        }

        static {
            Serializer serializer = new Serializer();
            INSTANCE = serializer;
            // Field order here fixes the indices used by deserialize() and childSerializers(); the second argument marks
            // which names may be absent from the input.
            PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new PluginGeneratedSerialDescriptor("com.bellarel.app.poko.FollowingMatch", serializer, 7);
            pluginGeneratedSerialDescriptor.addElement("match", false);
            pluginGeneratedSerialDescriptor.addElement("home_team", true);
            pluginGeneratedSerialDescriptor.addElement("away_team", true);
            pluginGeneratedSerialDescriptor.addElement("round", false);
            pluginGeneratedSerialDescriptor.addElement("group", false);
            pluginGeneratedSerialDescriptor.addElement("tournament", false);
            pluginGeneratedSerialDescriptor.addElement("discipline", false);
            descriptor = pluginGeneratedSerialDescriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        /**
         * Positional array in descriptor order. Only the two team slots are wrapped with
         * getNullable; round and group both use the IdName serializer.
         */
        @Override
        public KSerializer[] childSerializers() {
            KSerializer homeTeamSerializer = BuiltinSerializersKt.getNullable(FollowingMatch.Team.Serializer.INSTANCE);
            KSerializer awayTeamSerializer = BuiltinSerializersKt.getNullable(FollowingMatch.Team.Serializer.INSTANCE);
            return new KSerializer[]{Match.Serializer.INSTANCE, homeTeamSerializer, awayTeamSerializer, FollowingMatch.IdName.Serializer.INSTANCE, FollowingMatch.IdName.Serializer.INSTANCE, FollowingMatch.Tournament.Serializer.INSTANCE, FollowingMatch.Discipline.Serializer.INSTANCE};
        }

        /**
         * Reads all seven elements, sequentially or by index, collects a presence mask, then
         * leaves the required-field check to the constructor.
         */
        @Override
        public FollowingMatch deserialize(Decoder decoder) {
            Team team;
            Tournament tournament;
            Team team2;
            int i;
            IdName idName;
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            SerialDescriptor desc = getDescriptor();
            CompositeDecoder in = decoder.beginStructure(desc);
            boolean z = true;
            Match match;
            IdName idName2;
            Discipline discipline;
            IdName idName3;
            // Sequential mode reads every element in order, with a null start value for each, and
            // marks all seven bits present.
            if (in.decodeSequentially()) {
                match = (Match) in.decodeSerializableElement(desc, 0, Match.Serializer.INSTANCE, null);
                Team team3 = (Team) in.decodeNullableSerializableElement(desc, 1, FollowingMatch.Team.Serializer.INSTANCE, null);
                Team team4 = (Team) in.decodeNullableSerializableElement(desc, 2, FollowingMatch.Team.Serializer.INSTANCE, null);
                IdName idName4 = (IdName) in.decodeSerializableElement(desc, 3, FollowingMatch.IdName.Serializer.INSTANCE, null);
                IdName idName5 = (IdName) in.decodeSerializableElement(desc, 4, FollowingMatch.IdName.Serializer.INSTANCE, null);
                Tournament tournament2 = (Tournament) in.decodeSerializableElement(desc, 5, FollowingMatch.Tournament.Serializer.INSTANCE, null);
                discipline = (Discipline) in.decodeSerializableElement(desc, 6, FollowingMatch.Discipline.Serializer.INSTANCE, null);
                team2 = team4;
                tournament = tournament2;
                team = team3;
                // 127 is binary 1111111, seven set bits, so every field counts as present.
                i = 127;
                idName2 = idName4;
                idName3 = idName5;
            } else {
                tournament = null;
                team2 = null;
                idName = null;
                IdName idName6 = null;
                match = null;
                Team team5 = null;
                discipline = null;
                i = 0;
                // Index-driven mode handles fields in any order. A repeated key passes the earlier
                // value back to the decoder as the old value.
                while (z) {
                    int m = in.decodeElementIndex(desc);
                    switch (m) {
                        case -1:
                            z = false;
                            break;
                        case 0:
                            // The bit is set before decoding here, unlike the other cases. If the
                            // nested decode throws, the exception escapes and no object is built
                            // either way.
                            i |= 1;
                            match = (Match) in.decodeSerializableElement(desc, 0, Match.Serializer.INSTANCE, match);
                            break;
                        case 1:
                            team5 = (Team) in.decodeNullableSerializableElement(desc, 1, FollowingMatch.Team.Serializer.INSTANCE, team5);
                            i |= 2;
                            break;
                        case 2:
                            team2 = (Team) in.decodeNullableSerializableElement(desc, 2, FollowingMatch.Team.Serializer.INSTANCE, team2);
                            i |= 4;
                            break;
                        case 3:
                            idName = (IdName) in.decodeSerializableElement(desc, 3, FollowingMatch.IdName.Serializer.INSTANCE, idName);
                            i |= 8;
                            break;
                        case 4:
                            idName6 = (IdName) in.decodeSerializableElement(desc, 4, FollowingMatch.IdName.Serializer.INSTANCE, idName6);
                            i |= 16;
                            break;
                        case 5:
                            tournament = (Tournament) in.decodeSerializableElement(desc, 5, FollowingMatch.Tournament.Serializer.INSTANCE, tournament);
                            i |= 32;
                            break;
                        case 6:
                            discipline = (Discipline) in.decodeSerializableElement(desc, 6, FollowingMatch.Discipline.Serializer.INSTANCE, discipline);
                            i |= 64;
                            break;
                        // An index outside 0 to 6 throws UnknownFieldException instead of being
                        // skipped.
                        default:
                            throw new UnknownFieldException(m);
                    }
                }
                team = team5;
                idName2 = idName;
                idName3 = idName6;
            }

            in.endStructure(desc);
            // If a required element such as tournament is missing, its bit is clear and the
            // constructor throws.
            return new FollowingMatch(i, match, team, team2, idName2, idName3, tournament, discipline, null);
        }

        /**
         * Writes all seven elements in index order. The teams use the nullable-element call so a
         * null team is handed to the encoder as null.
         */
        @Override
        public void serialize(Encoder encoder, Object value) {
            FollowingMatch followingMatch = (FollowingMatch) value;
            SerialDescriptor desc = getDescriptor();
            CompositeEncoder out = encoder.beginStructure(desc);
            out.encodeSerializableElement(desc, 0, Match.Serializer.INSTANCE, followingMatch.match);
            out.encodeNullableSerializableElement(desc, 1, Team.Serializer.INSTANCE, followingMatch.homeTeam);
            out.encodeNullableSerializableElement(desc, 2, Team.Serializer.INSTANCE, followingMatch.awayTeam);
            out.encodeSerializableElement(desc, 3, IdName.Serializer.INSTANCE, followingMatch.round);
            out.encodeSerializableElement(desc, 4, IdName.Serializer.INSTANCE, followingMatch.group);
            out.encodeSerializableElement(desc, 5, Tournament.Serializer.INSTANCE, followingMatch.tournament);
            out.encodeSerializableElement(desc, 6, Discipline.Serializer.INSTANCE, followingMatch.discipline);
            out.endStructure(desc);
        }

        private Serializer() {
        }
    }
}
