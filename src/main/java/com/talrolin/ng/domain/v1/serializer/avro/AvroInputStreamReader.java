package com.talrolin.ng.domain.v1.serializer.avro;

import com.talrolin.ng.common.exception.NGRtException;
import com.talrolin.ng.domain.v1.Request;

import java.io.IOException;
import java.io.InputStream;

import org.apache.avro.io.DecoderFactory;
import org.apache.avro.reflect.ReflectDatumReader;

/**
 * Reads a V2 {@link Request} written by {@link AvroWriter} from a stream.
 */
public class AvroInputStreamReader {

    private final InputStream in;

    public AvroInputStreamReader(InputStream in) {
        this.in = in;
    }

    /**
     * @return the message read
     * @throws NGRtException when the stream holds no valid message
     */
    public Request read() {
        try {
            return new ReflectDatumReader<Request>(AvroWriter.SCHEMA, AvroWriter.SCHEMA, AvroWriter.DATA)
                    .read(null, DecoderFactory.get().binaryDecoder(in, null));
        } catch (IOException | RuntimeException e) {
            throw new NGRtException("Cannot read the number generator message", e);
        }
    }
}
