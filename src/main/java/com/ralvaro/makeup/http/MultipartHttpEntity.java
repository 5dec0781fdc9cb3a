/*
 * Builds a multipart/form-data body from a BaseMultipartRequest's annotated fields and writes it
 * to an HTTP output stream. The constructor calls computeContentLength once. That call encodes
 * every text part into headerBytes, queues each file's Uri with its encoded part header in
 * uriBytes, measures each file by reading it to the end, and encodes the closing boundary into
 * footerBytes. writeTo replays that layout in the same order: text parts, then each queued file as
 * header, freshly read content and CRLF, then the footer. The declared length holds only while
 * each Uri yields the same bytes on both reads.
 */
package com.ralvaro.makeup.http;

import android.content.ContentResolver;
import android.net.Uri;

import com.ralvaro.makeup.MakeUpApp;
import com.ralvaro.makeup.UserPrefs;
import com.ralvaro.makeup.annotation.Column;
import com.ralvaro.makeup.annotation.Ignored;
import com.ralvaro.makeup.annotation.Persistent;
import com.ralvaro.makeup.annotation.Serialized;
import com.ralvaro.makeup.util.BitmapLoader;
import com.ralvaro.makeup.util.IoUtils;
import com.ralvaro.makeup.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.AbstractHttpEntity;

@SuppressWarnings("deprecation")
class MultipartHttpEntity extends AbstractHttpEntity {

    /**
     * Supplies the annotated fields that computeContentLength reads.
     */
    private BaseMultipartRequest request = null;
    /**
     * Supplies the ContentResolver used both to measure each Uri and later to stream it.
     */
    private ApiClient contextProvider = null;
    /**
     * Fixed in the constructor; writeTo must emit exactly this many bytes.
     */
    private long contentLength = 0l;
    /**
     * File parts in body order. Each entry pairs the Uri to stream with its already encoded part
     * header.
     */
    private List<Map.Entry<android.net.Uri,byte[]>> uriBytes = new ArrayList<Map.Entry<android.net.Uri, byte[]>>();
    /**
     * All text parts as one encoded block, written before any file part.
     */
    private byte[] headerBytes = null;
    private byte[] footerBytes = null;

    public MultipartHttpEntity(BaseMultipartRequest multipartRequest) throws ParameterException {

        request = multipartRequest;
        // Fetched before computeContentLength runs, because addUriPart needs its ContentResolver.
        contextProvider = ApiClient.getInstance(MakeUpApp.getAppContext());
        try {
            // A ParameterException is logged and passed on, so no half-built entity is sent.
            contentLength = computeContentLength();
            LogUtils.log("contentLength:" + contentLength);
        } catch (ParameterException e) {
            BaseMultipartRequest.LOGD(e.getMessage());
            throw e;
        }

        // This boundary has to match the literal used by appendTextPart, addUriPart and
        // closingBoundary, or the server cannot split the parts.
        setContentType("multipart/form-data; charset=UTF-8; boundary=-----------------------------beautyappboundarybeautyappboundary");
    }

    /**
     * Returns the body size: encoded text parts, plus header, content size and 2 CRLF bytes for
     * each file, plus the footer. It also fills headerBytes, uriBytes and footerBytes, so it must
     * run once per entity; a second run would queue every file again. Example with boundary length
     * B and only the device part: the part is B+4 for the dash line, 49 for the disposition line
     * and blank line, and 9 for the value, giving B+62; the footer adds B+6, so the total is
     * 2B+68.
     */
    private long computeContentLength() throws ParameterException {
        StringBuilder formParamsString = new StringBuilder();
        boolean hasBinary = false;
        long length = 0;

        // getDeclaredFields returns only fields declared on the concrete request class, so fields
        // in its superclasses are never sent.
        Class cls = request.getClass();
        Field[] fields = cls.getDeclaredFields();

        appendTextPart(formParamsString,"device", "Android");

        // The session key is needed only when Persistent is present with persistent() true. A null
        // key ends construction with ParameterException.
        if(cls.isAnnotationPresent(Persistent.class)) {
            if(((Persistent)cls.getAnnotation(Persistent.class)).persistent()) {
                String token = UserPrefs.getInstance().getSessionKey();
                if(token == null){
                    throw new ParameterException("Parameter Session Key should not be null");
                }
                appendTextPart(formParamsString,"sessionKey",token);
            }
        }

        try {
            for(Field field : fields) {
                field.setAccessible(true);

                // Serialized wins over Column when a field has both annotations. Serialized fields
                // are mandatory, so null throws ParameterException; a field that is also Ignored
                // is sent as file parts instead of text.
                if(field.isAnnotationPresent(Serialized.class)) {
                    Serialized serialized = field.getAnnotation(Serialized.class);
                    Object param  = field.get(request);
                    if(param != null){
                        if(field.isAnnotationPresent(Ignored.class) == false) {
                            // String.valueOf gives the text form, so an Integer 9 is sent as "9".
                            String strParam = String.valueOf(param);
                            appendTextPart(formParamsString,serialized.value(), strParam);
                        } else {
                            //字段可以是Uri
                            hasBinary = true;
                            length += addFieldPart(field,param);
                        }
                    } else {
                        throw new ParameterException("Parameter "+ serialized.value() + " should not be null");
                    }
                }

                else if(field.isAnnotationPresent(Column.class)) {
                    // Unlike Serialized, a null Column field is skipped without error.
                    Column column = field.getAnnotation(Column.class);
                    Object param  = field.get(request);
                    if(param != null){
                        if(field.isAnnotationPresent(Ignored.class) == false) {
                            String strParam = String.valueOf(param);
                            appendTextPart(formParamsString,column.name(), strParam);
                        } else {
                            //字段可以是Uri
                            hasBinary = true;
                            length += addFieldPart(field,param);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // Reflection failures are only logged. Fields read before the failure stay in the
            // body, the rest are dropped, and the length still counts just what was gathered.
            BaseMultipartRequest.LOGD(e.getMessage());
        } catch (IllegalAccessException e) {
            BaseMultipartRequest.LOGD(e.getMessage());
        }

        try {
            // Text parts are encoded after the loop as one block, so they precede every file part
            // in the body whatever the field order.
            headerBytes = formParamsString.toString().getBytes("UTF-8");
            if(headerBytes != null) {
                length = headerBytes.length + length;
            }
        } catch (UnsupportedEncodingException e) {
            // The fallback bytes are the same ones writeTo sends, so length and body stay
            // consistent.
            headerBytes = formParamsString.toString().getBytes();
            if(headerBytes != null) {
                length = headerBytes.length + length;
            }
        }

        // Each file part and each text part already ends with CRLF, so the closing boundary
        // needs no leading one.
        if(hasBinary) {
            footerBytes = closingBoundary();
        }
        else {
            footerBytes = closingBoundary();
        }
        // The footer is B+6 bytes: two dashes, the boundary, two dashes and CRLF.
        length += footerBytes.length;

        return length;
    }

    /**
     * Measures one file part and queues it for writeTo. The content is read through once only to
     * count its bytes; then a header naming the field, with uri.getPath() as filename, is encoded.
     * Returns header, content and 2 CRLF bytes, so a 1000-byte image with a 150-byte header counts
     * 1152. On an IOException it logs and returns 0 without queuing anything, so that file is left
     * out of the body.
     */
    private long addUriPart(String fieldName, android.net.Uri uri) {
        long length = 0l;
        byte[] bytes = null;

        byte[] internalBuffer = new byte[1024];

        ContentResolver resolver = contextProvider.getContentResolver();
        InputStream stream = null;
        try {
            stream = resolver.openInputStream(uri);

            int readLen = 0;
            long overallLength = 0l;
            // Bytes are counted and discarded; only the total is kept.
            while((readLen = stream.read(internalBuffer, 0, internalBuffer.length)) > 0){
                overallLength += readLen;
            }

            BaseMultipartRequest.LOGD("uri.getPath():   " + uri.getPath());
            BaseMultipartRequest.LOGD("uri.toString():   " + uri.toString());
            StringBuilder sbuffer = new StringBuilder();
            sbuffer.append("--").append("-----------------------------beautyappboundarybeautyappboundary").append("\r\n");
            // String concatenation turns a null path into the text null in the filename.
            sbuffer.append("Content-Disposition: form-data; name=\""+fieldName+"\"; filename=\"" + uri.getPath() + "\"" + "\r\n");
            // The blank line that ends this header separates it from the raw file bytes.
            sbuffer.append("Content-Type: " + getMimeType(uri) + "\r\n\r\n");

            BaseMultipartRequest.LOGD(sbuffer.toString());
            try {
                bytes = sbuffer.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                bytes = sbuffer.toString().getBytes();
            }

            if(bytes != null) {
                // One entry a part, so the same Uri in two fields is sent twice, as it is counted.
                uriBytes.add(new AbstractMap.SimpleEntry<android.net.Uri, byte[]>(uri, bytes));

                // The 2 bytes for CRLF match the CRLF that writeTo sends after each file's
                // content.
                length = length + bytes.length + overallLength + toBytes("\r\n").length;
            }
        } catch (FileNotFoundException e) {
            BaseMultipartRequest.LOGD(e.getMessage());
        } catch (IOException e){
            BaseMultipartRequest.LOGD(e.getMessage());
        } finally {
            // Closes the measuring stream on success and on failure; writeTo opens a new one.
            IoUtils.close(stream);
        }

        return length;
    }

    /**
     * Turns an Ignored field's value into file parts. A List gives one part per Uri element and
     * skips other elements, a single Uri gives one part, and any other value gives nothing and 0.
     * Each part uses the Java field name as the form name, not the annotation's value.
     */
    private long addFieldPart(Field field, Object param) {
        long length = 0l;
        Class paramCls = field.getType();
        if(paramCls.isPrimitive()) {
            if(param instanceof Uri) {
                length = length + addUriPart(field.getName(),(Uri)param);
            }
        } else {
            if(param instanceof List) {
                // The cast is unchecked; each element is then tested with instanceof, so a list of
                // mixed types is handled.
                List<Object> params = (List<Object>)param;
                if(params != null) {
                    for(Object paramObj : params) {
                        if(paramObj instanceof Uri)
                            length = length + addUriPart(field.getName(), (Uri) paramObj);
                    }
                }
            }
            else if(param instanceof Uri) {
                length = length + addUriPart(field.getName(), (Uri) param);
            }
        }

        return length;
    }

    private String getMimeType(android.net.Uri uri) {
        return BitmapLoader.mimeTypeOf(uri);
    }

    /**
     * Appends one text part: dash-boundary line, Content-Disposition header, blank line, then the
     * value and CRLF. For name "type" and value "9" the value line is "9" plus CRLF.
     */
    private void appendTextPart(StringBuilder stringBuilder, String name, String value) {
        stringBuilder.append("--").append("-----------------------------beautyappboundarybeautyappboundary").append("\r\n");
        stringBuilder.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
        stringBuilder.append(value).append("\r\n");
    }

    /**
     * Uses the same UTF-8 encoding as the other parts, so the CRLF counted as 2 bytes is written
     * as 2 bytes.
     */
    private static byte[] toBytes(String contents) {
        byte[] bytes = null;
        try {
            bytes = contents.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = contents.getBytes();
        }

        return bytes;
    }

    /**
     * Returns the closing boundary preceded by a CRLF
     */
    private byte[] closingBoundaryWithCrlf() {
        return toBytes("\r\n" + "--" + "-----------------------------beautyappboundarybeautyappboundary" + "--\r\n");
    }

    /**
     * Returns the closing boundary
     */
    private byte[] closingBoundary() {
        return toBytes("--" + "-----------------------------beautyappboundarybeautyappboundary" + "--\r\n");
    }

    @Override
    public InputStream getContent() {
        //Not supported
        return null;
    }

    @Override
    public long getContentLength() {
        // With a non-negative length the HTTP client can declare Content-Length up front instead
        // of chunking, which is why writeTo has to match it exactly.
        return contentLength;
    }
    /**
     * The content can be written over and over
     *
     * @return always {@code true}
     */
    public boolean isRepeatable() {
        // This holds because writeTo changes no state: the encoded bytes are kept, and each Uri is
        // reopened on every call.
        return true;
    }

    /**
     * Content is not streamed.
     *
     * @return always {@code false}
     */
    public boolean isStreaming() {
        return false;
    }

    /**
     * Streams the form and file contents to given output stream.
     */
    public void writeTo(OutputStream outstream) throws IOException {
        // The write order has to mirror computeContentLength: text block, then file parts, then
        // footer.
        if(headerBytes != null) {
            outstream.write(headerBytes);
        }

        byte[] buffer = new byte[512];
        InputStream inputStream = null;
        // Files are read again from the resolver rather than from a copy, so each call holds one
        // 512-byte buffer at a time.
        ContentResolver resolver = contextProvider.getContentResolver();

        int index = 0;
        BaseMultipartRequest.LOGD(">>>>>>>>>>>>>>> multipart data start: \r\n");

        // File parts go out in the order they were added; each part carries its own header.
        for(Map.Entry<Uri,byte[]> entry : uriBytes) {
            BufferedInputStream  bufferedStream = null;

            try {
                // A Uri that can no longer be opened or read throws out of writeTo after earlier
                // parts were already written, and the request fails.
                inputStream = resolver.openInputStream(entry.getKey());
                bufferedStream = new BufferedInputStream(inputStream);

                index++;
                BaseMultipartRequest.LOGD("--------------upload the " + index + " picture.");

                //写描述字节
                outstream.write(entry.getValue());
                BaseMultipartRequest.LOGD(new String(entry.getValue()));

                //写数据
                int sendLen = 0;
                int len = 0;
                // sendLen is only logged and is not checked against the size counted in
                // addUriPart.
                while((len = bufferedStream.read(buffer, 0, buffer.length)) > 0){
                    outstream.write(buffer,0,len);
                    sendLen += len;
                }

                BaseMultipartRequest.LOGD("Finished uploading ----------------- the "+index + " picture size="+sendLen);

                //结束boundary字节
                outstream.write(toBytes("\r\n"));

            } catch (IOException e) {
                BaseMultipartRequest.LOGD(e.getMessage());
                throw e;
            } finally {
                IoUtils.close(bufferedStream);
                IoUtils.close(inputStream);
            }
        }

        BaseMultipartRequest.LOGD(">>>>>>>>>>>>>>> multipart data end: \r\n");

        // The closing boundary follows the last file's CRLF directly, or the text block if there
        // are no files.
        if(footerBytes != null) {
            outstream.write(footerBytes);
        }
    }
}
