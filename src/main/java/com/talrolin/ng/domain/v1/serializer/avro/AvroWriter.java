package com.talrolin.ng.domain.v1.serializer.avro;

import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.domain.v1.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.avro.Schema;
import org.apache.avro.io.BinaryEncoder;
import org.apache.avro.io.EncoderFactory;
import org.apache.avro.reflect.ReflectData;
import org.apache.avro.reflect.ReflectDatumWriter;

/**
 * Writes a V2 {@link Request} in Avro binary encoding ("application/x-avro-binary"); the schema is
 * the one Avro reflects from the message classes, fields may be null.
 */
public class AvroWriter {

    static final ReflectData DATA = ReflectData.AllowNull.get();

    static final Schema SCHEMA = DATA.getSchema(Request.class);

    private final Request request;

    public AvroWriter(Request request) {
        this.request = request;
    }

    /**
     * @return the encoded message
     * @throws NGRtException when the message cannot be encoded
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            BinaryEncoder encoder = EncoderFactory.get().binaryEncoder(out, null);
            new ReflectDatumWriter<Request>(SCHEMA, DATA).write(request, encoder);
            encoder.flush();
        } catch (IOException | RuntimeException e) {
            throw new NGRtException("Cannot write the number generator message", e);
        }
        return out.toByteArray();
    }
}
