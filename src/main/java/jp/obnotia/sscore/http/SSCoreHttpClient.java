package jp.obnotia.sscore.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SSCoreHttpClient is used to perform HTTP requests.
 */
@SuppressWarnings({
        "ClassExplicitlyExtendsObject",
        "unused"
})
public abstract class SSCoreHttpClient implements Serializable {

    // Describes why a request gave no usable response. Both fields are always non-null.
    public static final class Error {

        /**
         * Enum used
         * to identify specific errors
         */
        public enum Code {

            /**
             * Error when the request fails
             */
            REQUEST_FAILED,

            /**
             * Error when request parameters are not satisfied
             */
            INVALID_REQUEST_PARAMETER,

            /**
             * Error when the connection cannot be opened
             */
            OPEN_CONNECTION_FAILED,

            /**
             * Error when the response results in an error status
             */
            ERROR_STATUS_CODE
        }

        @NonNull
        public final Code code;

        @NonNull
        public final String message;

        /**
         * The SSCore Error Constructor
         *
         * @param code Error code
         * @param message Error message
         */
        public Error(@NonNull final Code code,
              @NonNull final String message) {

            this.code = code;
            this.message = message;
        }

        /**
         * Creates an error object to be called with
         * an invalid HTTP status code in the request
         * response
         *
         * @param statusCode HTTP status error code
         */
        public static Error errorStatusCode(final int statusCode) {

            // Example: 404 yields "HTTP status code is 404".
            return new Error(
                    Code.ERROR_STATUS_CODE,
                    "HTTP status code is " + statusCode);
        }

        /**
         * Creates an error object to be called when
         * the request parameters do not meet validation
         *
         * @param exception Exception object that caused the error
         * @return {@link Error}
         */
        public static Error invalidRequestParameter(
                @Nullable final Exception exception) {

            // A null exception and an exception without a message both leave the message empty, so
            // the non-null field always holds a String. The other factories below follow the same
            // rule.
            String message = "";
            if (exception != null
                    && exception.getMessage() != null) {

                message = exception.getMessage();
            }
            return new Error(
                    Code.INVALID_REQUEST_PARAMETER,
                    message);
        }

        /**
         * Creates an error object to be called when
         * the HTTP connection cannot be established
         *
         * @param exception Exception object that caused the error
         * @return {@link Error}
         */
        public static Error openConnectionFailed(
                @Nullable final Exception exception) {

            String message = "";
            if (exception != null
                    && exception.getMessage() != null) {

                message = exception.getMessage();
            }
            return new Error(
                    Code.OPEN_CONNECTION_FAILED,
                    message);
        }

        /**
         * Creates an error object to be called when
         * the request has failed
         *
         * @param exception Exception object that caused the error
         * @return {@link Error}
         */
        public static Error requestFailed(
                @Nullable final Exception exception) {

            String message = "";
            if (exception != null
                    && exception.getMessage() != null) {

                message = exception.getMessage();
            }
            return new Error(
                    Code.REQUEST_FAILED,
                    message);
        }

        /**
         * @return This object as a {@link String}
         */
        @Override public String toString() {

            return "Error { " +
                    "code: " + code.name() + ", " +
                    "message: " + message + " }";
        }
    }

    /**
     * Response data container for HTTP requests
     */
    public static final class Response {

        public final int statusCode;

        @NonNull
        public final Map headers;

        @NonNull
        public final Optional body;

        /**
         * Response constructor
         *
         * @param statusCode statusCode
         * @param headers headers
         * @param inputStream body data
         * @throws IOException IOException
         */
        public Response(final int statusCode,
                 @NonNull final Map headers,
                 @Nullable final InputStream inputStream)
                throws IOException {

            this.statusCode = statusCode;
            this.headers = headers;
            // The whole body is read into memory before the constructor returns. The given stream
            // is read to its end but not closed here, so closing it stays with the caller.
            if (inputStream != null) {

                // readIntoBuffer drains the stream into a ByteArrayInputStream, and readBytes
                // turns that back into an array, so body always holds a byte[].
                body = Optional.of(readBytes(readIntoBuffer(inputStream)));

            } else {
                body = Optional.empty();
            }
        }

        public Response(final int statusCode,
                 @NonNull final Map headers,
                 @NonNull final String bodyString) {

            this.statusCode = statusCode;
            this.headers = headers;
            // Unlike the stream constructor, this one always makes the body present, even for an
            // empty string.
            body = Optional.of(bodyString.getBytes(StandardCharsets.UTF_8));
        }

        /**
         * readIntoBuffer
         *
         * @param inputStream inputStream
         * @return ByteArrayInputStream
         * @throws IOException IOException
         */
        @NonNull
        public static ByteArrayInputStream readIntoBuffer(
                @NonNull final InputStream inputStream)
                throws IOException {

            final ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            final byte[] data = new byte[1024];

            int count;
            // read returns -1 only at end of stream. A short read of fewer than 1024 bytes is
            // written as is and the loop goes on.
            while ((count = inputStream.read(data)) > -1) {
                byteArrayOutputStream.write(data, 0, count);
            }
            byteArrayOutputStream.flush();

            return new ByteArrayInputStream(
                    byteArrayOutputStream.toByteArray());
        }

        /**
         * readBytes
         *
         * @param inputStream inputStream
         * @return byte[]
         * @throws IOException IOException
         */
        @NonNull
        public static byte[] readBytes(
                @NonNull final ByteArrayInputStream inputStream)
                throws IOException {

            final ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            final byte[] data = new byte[1024];

            int count;
            while ((count = inputStream.read(data)) > -1) {
                byteArrayOutputStream.write(data, 0, count);
            }
            byteArrayOutputStream.flush();
            // Closing a ByteArrayInputStream does not affect the bytes already copied out.
            inputStream.close();

            return byteArrayOutputStream.toByteArray();
        }

        /**
         * Read the body data of the HTTP response and obtain
         * as byte[] data.
         *
         * @return body as byte[] in an {@link Optional}
         */
        @NonNull
        public Optional readData() {

            try {
                // A copy is handed out so callers cannot change the bytes that later reads will
                // see.
                final byte[] bytes = (byte[]) body.unwrap();
                return Optional.of(Arrays.copyOf(bytes, bytes.length));

                // Body が存在しない（Response）が無い
            } catch (final Optional.NotPresentException e) {
                return Optional.empty();

            }
        }

        /**
         * Read the body data of the HTTP response and obtain
         * as a {@link JSONObject} data.
         *
         * @return body as {@link JSONObject} in an {@link Optional}
         */
        @NonNull
        public Optional readJson() {

            try {
                final byte[] bytes = (byte[]) body.unwrap();
                final InputStream inputStream =
                        new ByteArrayInputStream(bytes);
                // With no charset given, the reader decodes with the platform default (UTF-8 on
                // Android). It matches the UTF-8 bytes of the String constructor only where that
                // default holds.
                final Reader reader =
                        new InputStreamReader(inputStream);

                int n;
                final StringBuilder builder =
                        new StringBuilder();
                final char[] buffer =
                        new char[1024];

                while ((n = reader.read(buffer)) >= 0) {
                    builder.append(buffer, 0, n);
                }
                inputStream.close();
                final String string = builder.toString();

                // A missing body, a read error and invalid JSON all end in an empty Optional, so
                // callers cannot tell them apart. The stored bytes are untouched, so repeated
                // calls give the same result.
                return Optional.of(new JSONObject(string));

                // Body が存在しない（Response）が無い
                // または文字列が JSON ではない
            } catch (final Optional.NotPresentException e) {
                return Optional.empty();

            } catch (final JSONException e) {
                return Optional.empty();

            } catch (final IOException e) {
                return Optional.empty();
            }
        }

        /**
         * Read the body data of the HTTP response and obtain
         * as a {@link String} data.
         *
         * @return body as {@link String} in an {@link Optional}
         */
        @NonNull
        public Optional readString() {

            try {
                final byte[] bytes = (byte[]) body.unwrap();
                final InputStream inputStream =
                        new ByteArrayInputStream(bytes);
                final Reader reader =
                        new InputStreamReader(inputStream);

                int n;
                final StringBuilder builder =
                        new StringBuilder();
                final char[] buffer =
                        new char[1024];

                while ((n = reader.read(buffer)) >= 0) {
                    builder.append(buffer, 0, n);
                }

                inputStream.close();
                return Optional.of(builder.toString());

                // Body が存在しない（Response）が無い
            } catch (final Optional.NotPresentException e) {
                return Optional.empty();

            } catch (final IOException e) {
                return Optional.empty();
            }
        }
    }

    // Callback for the asynchronous form. It receives either the Response or the Error inside a
    // single Result.
    public interface OnRequestCompleteListener {
        void onRequestCompleted(@NonNull Result<Response, Error> response);
    }

    /**
     * Used when making an HTTP request.
     * Once the request is complete, the result is
     * passed to the given listener.
     *
     * @param httpRequest HTTP request
     * @param completion Returns the result of the HTTP
     *                   request
     */
    abstract public void request(
            @NonNull SSCoreHttpRequest httpRequest,
            @NonNull OnRequestCompleteListener completion);

    /**
     * Used when making an HTTP request
     *
     * @param httpRequest HTTP request
     *
     * @return Returns the result of the HTTP
     * request by Future
     */
    @NonNull
    public final Future<Result<Response, Error>> request(
            @NonNull final SSCoreHttpRequest httpRequest) {

        // The future completes normally with the Result whether the request succeeded or failed;
        // it is never completed exceptionally here. If the implementation never calls the
        // listener, get() blocks forever. Calls after the first are ignored by complete().
        final CompletableFuture<Result<Response, Error>> future =
                new CompletableFuture<>();

        request(httpRequest, result -> future.complete(result));

        return future;
    }

}
