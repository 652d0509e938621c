/*
 * Defines a fixed set of static adapter factories, built once when the class initializes. Most
 * fields wrap a TypeAdapterBuilder in a SingleTypeFactory for one class or a PrimitiveTypeFactory
 * for a pair of classes, and each builder is told apart here only by the integer passed to it. A
 * few fields keep the bare builder, and one holds an IdentityAdapter. The newFactory and
 * newPrimitiveFactory helpers fill in 0 as the last constructor argument, while fields that need
 * another value call the constructor directly. Static initializers, including the anonymous block,
 * run in declaration order, so a field can use only fields declared above it.
 */
package adapters;

import json.JsonElement;
import json.TypeAdapter;
import json.TypeAdapterBuilder;

import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

public abstract class TypeAdapters {

    /**
     * Some builders go through .a() before wrapping and others are passed as they are; either way
     * the result is taken where a TypeAdapter is expected.
     */
    public static final SingleTypeFactory classFactory = newFactory(Class.class, new TypeAdapterBuilder(11).a());
    public static final SingleTypeFactory bitSetFactory = newFactory(BitSet.class, new TypeAdapterBuilder(21).a());


    /**
     * Kept as a bare builder rather than wrapped in a factory, unlike booleanFactory below, which
     * covers both the primitive boolean and Boolean.
     */
    public static final TypeAdapterBuilder booleanObjectFactory = new TypeAdapterBuilder(23);
    public static final PrimitiveTypeFactory booleanFactory = newPrimitiveFactory(Boolean.TYPE, Boolean.class, new TypeAdapterBuilder(22));


    public static final PrimitiveTypeFactory byteFactory = newPrimitiveFactory(Byte.TYPE, Byte.class, new TypeAdapterBuilder(24));
    public static final PrimitiveTypeFactory shortFactory = newPrimitiveFactory(Short.TYPE, Short.class, new TypeAdapterBuilder(25));
    public static final PrimitiveTypeFactory integerFactory = newPrimitiveFactory(Integer.TYPE, Integer.class, new TypeAdapterBuilder(26));


    public static final SingleTypeFactory atomicIntegerFactory = newFactory(AtomicInteger.class, new TypeAdapterBuilder(27).a());
    public static final SingleTypeFactory atomicBooleanFactory = newFactory(AtomicBoolean.class, new TypeAdapterBuilder(28).a());
    public static final SingleTypeFactory atomicIntegerArrayFactory = newFactory(AtomicIntegerArray.class, new TypeAdapterBuilder(1).a());

    public static final TypeAdapterBuilder numberFactory = new TypeAdapterBuilder(2);

    // These adapters are created but never kept
    static {
        new TypeAdapterBuilder(3);
        new TypeAdapterBuilder(4);
    }

    public static final PrimitiveTypeFactory characterFactory = newPrimitiveFactory(Character.TYPE, Character.class, new TypeAdapterBuilder(5));

    public static final TypeAdapterBuilder bigDecimalFactory = new TypeAdapterBuilder(7);
    public static final TypeAdapterBuilder bigIntegerFactory = new TypeAdapterBuilder(8);
    public static final TypeAdapterBuilder lazyNumberFactory = new TypeAdapterBuilder(9);

    public static final SingleTypeFactory stringFactory = newFactory(String.class, new TypeAdapterBuilder(6));
    public static final SingleTypeFactory stringBuilderFactory = newFactory(StringBuilder.class, new TypeAdapterBuilder(10));
    public static final SingleTypeFactory stringBufferFactory = newFactory(StringBuffer.class, new TypeAdapterBuilder(12));
    public static final SingleTypeFactory urlFactory = newFactory(URL.class, new TypeAdapterBuilder(13));
    public static final SingleTypeFactory uriFactory = newFactory(URI.class, new TypeAdapterBuilder(14));
    /**
     * Built with the constructor so that it can pass 1 instead of the 0 that newFactory would
     * supply.
     */
    public static final SingleTypeFactory inetAddressFactory = new SingleTypeFactory(InetAddress.class, new TypeAdapterBuilder(15), 1);

    public static final SingleTypeFactory uuidFactory = newFactory(UUID.class, new TypeAdapterBuilder(16));

    public static final SingleTypeFactory currencyFactory = newFactory(Currency.class, new TypeAdapterBuilder(17).a());
    /**
     * Pairs Calendar with GregorianCalendar rather than a primitive with its wrapper, and passes
     * 1.
     */
    public static final PrimitiveTypeFactory calendarFactory = new PrimitiveTypeFactory(Calendar.class, GregorianCalendar.class, new TypeAdapterBuilder(18), 1);
    public static final SingleTypeFactory localeFactory = newFactory(Locale.class, new TypeAdapterBuilder(19));

    public static final TypeAdapterBuilder jsonElementFactory = new TypeAdapterBuilder(20);
    /**
     * Uses jsonElementFactory, so it must stay below that field: if moved above it, it would
     * receive null during static initialization.
     */
    public static final SingleTypeFactory enumFactory = new SingleTypeFactory(JsonElement.class, jsonElementFactory, 1);
    public static final IdentityAdapter identityFactory = new IdentityAdapter(2);

    /**
     * Callers that need a last argument other than 0 call the SingleTypeFactory constructor
     * directly.
     */
    public static SingleTypeFactory newFactory(final Class type, final TypeAdapter typeAdapter) {
        return new SingleTypeFactory(type, typeAdapter, 0);
    }

    public static PrimitiveTypeFactory newPrimitiveFactory(final Class unboxedType, final Class boxedType, TypeAdapter typeAdapter) {
        return new PrimitiveTypeFactory(unboxedType, boxedType, typeAdapter, 0);
    }
}
