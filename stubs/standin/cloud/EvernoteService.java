package standin.cloud;

import com.evernote.edam.error.EDAMErrorCode;
import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMUserException;
import com.evernote.edam.type.Note;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.User;
import com.evernote.thrift.TApplicationException;
import com.evernote.thrift.TBase;
import com.evernote.thrift.TException;
import com.evernote.thrift.protocol.TBinaryProtocol;
import com.evernote.thrift.protocol.TField;
import com.evernote.thrift.protocol.TList;
import com.evernote.thrift.protocol.TMessage;
import com.evernote.thrift.protocol.TMessageType;
import com.evernote.thrift.protocol.TProtocolUtil;
import com.evernote.thrift.protocol.TStruct;
import com.evernote.thrift.protocol.TType;
import com.evernote.thrift.transport.TTransport;
import com.evernote.thrift.transport.TTransportException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the Evernote service (not rebuilt, it can't be had here), served by {@link CloudServices} at
 * www.evernote.com: evernote-api's Thrift calls (binary protocol over HTTP POST) that the app makes, and no more.
 * The user store (/edam/user) answers getUser (a personal user) and getNoteStoreUrl; the note store
 * (/shard/s1/notestore) lists the notebooks and stores created notes, in memory. The sign-in service is not rebuilt:
 * the SDK stand-in signs in at once with a token "standin:" and a UUID, which this service takes as one it issued
 * until it is revoked. A call with any other token gets EDAMUserException INVALID_AUTH, as Evernote answers a bad token.
 */
public class EvernoteService implements CloudServices.Service {
    private static final String HOST = "www.evernote.com";
    private static final String NOTE_STORE_PATH = "/shard/s1/notestore";
    /** The tokens seen so far, true while accepted. */
    private final Map<String, Boolean> tokens = new ConcurrentHashMap<>();
    public final List<Notebook> notebooks = new CopyOnWriteArrayList<>();
    public final List<Note> notes = new CopyOnWriteArrayList<>();

    public EvernoteService(CloudServices services) {
        services.serve(this, HOST);
    }

    /** Refuses every token seen so far. */
    public void revoke() {
        tokens.replaceAll((token, accepted) -> false);
    }

    /** Adds a notebook; the first one is the default notebook. */
    public void addNotebook(String name) {
        Notebook notebook = new Notebook();
        notebook.setGuid(UUID.randomUUID().toString());
        notebook.setName(name);
        notebook.setDefaultNotebook(notebooks.isEmpty());
        notebooks.add(notebook);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        TBinaryProtocol in = new TBinaryProtocol(new Stream(exchange.getRequestBody(), null));
        TBinaryProtocol out = new TBinaryProtocol(new Stream(null, answer));
        try {
            TMessage call = in.readMessageBegin();
            String token = null;
            Note note = null;
            in.readStructBegin();
            for (TField field = in.readFieldBegin(); field.type != TType.STOP; field = in.readFieldBegin()) {
                if (field.id == 1 && field.type == TType.STRING) {
                    token = in.readString();
                } else if (field.id == 2 && field.type == TType.STRUCT && call.name.equals("createNote")) {
                    note = new Note();
                    note.read(in);
                } else {
                    TProtocolUtil.skip(in, field.type);
                }
                in.readFieldEnd();
            }
            in.readStructEnd();
            in.readMessageEnd();
            boolean userStore = exchange.getRequestURI().getPath().equals("/edam/user");
            if (!(userStore ? call.name.equals("getUser") || call.name.equals("getNoteStoreUrl")
                    : call.name.equals("listNotebooks") || call.name.equals("createNote"))) {
                out.writeMessageBegin(new TMessage(call.name, TMessageType.EXCEPTION, call.seqid));
                new TApplicationException(TApplicationException.UNKNOWN_METHOD, "Invalid method name: '" + call.name + "'").write(out);
                out.writeMessageEnd();
            } else {
                out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
                out.writeStructBegin(new TStruct(call.name + "_result"));
                answer(call.name, token, note, out);
                out.writeFieldStop();
                out.writeStructEnd();
                out.writeMessageEnd();
            }
        } catch (TException e) {
            CloudServices.send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        CloudServices.send(exchange, 200, "application/x-thrift", answer.toByteArray());
    }

    /** Writes the result's one field: the success (field 0) or the exception the call declares. */
    private void answer(String method, String token, Note note, TBinaryProtocol out) throws TException {
        if (token == null || !token.startsWith("standin:") || !tokens.computeIfAbsent(token, t -> true)) {
            EDAMUserException refused = new EDAMUserException(EDAMErrorCode.INVALID_AUTH);
            refused.setParameter("authenticationToken");
            field(out, 1, refused);
        } else if (method.equals("getUser")) {
            User user = new User();
            user.setId(1);
            user.setUsername("standin");
            field(out, 0, user);
        } else if (method.equals("getNoteStoreUrl")) {
            out.writeFieldBegin(new TField("success", TType.STRING, (short) 0));
            out.writeString("https://" + HOST + NOTE_STORE_PATH);
            out.writeFieldEnd();
        } else if (method.equals("listNotebooks")) {
            out.writeFieldBegin(new TField("success", TType.LIST, (short) 0));
            out.writeListBegin(new TList(TType.STRUCT, notebooks.size()));
            for (Notebook notebook : notebooks) notebook.write(out);
            out.writeListEnd();
            out.writeFieldEnd();
        } else if (!note.isSetNotebookGuid() && notebooks.isEmpty()
                || note.isSetNotebookGuid() && notebooks.stream().noneMatch(n -> n.getGuid().equals(note.getNotebookGuid()))) {
            EDAMNotFoundException missing = new EDAMNotFoundException();
            missing.setIdentifier("Note.notebookGuid");
            field(out, 3, missing);
        } else {
            if (!note.isSetNotebookGuid()) note.setNotebookGuid(notebooks.get(0).getGuid());
            note.setGuid(UUID.randomUUID().toString());
            note.setCreated(System.currentTimeMillis());
            note.setUpdated(note.getCreated());
            notes.add(note);
            field(out, 0, note);
        }
    }

    private static void field(TBinaryProtocol out, int id, TBase<?> value) throws TException {
        out.writeFieldBegin(new TField(id == 0 ? "success" : "exception", TType.STRUCT, (short) id));
        value.write(out);
        out.writeFieldEnd();
    }

    /** The request body to read from, or the answer to write to. */
    private static class Stream extends TTransport {
        private final InputStream in;
        private final ByteArrayOutputStream out;

        Stream(InputStream in, ByteArrayOutputStream out) {
            this.in = in;
            this.out = out;
        }

        public boolean isOpen() {
            return true;
        }

        public void open() {
        }

        public void close() {
        }

        public int read(byte[] buffer, int offset, int length) throws TTransportException {
            try {
                int read = in.read(buffer, offset, length);
                if (read < 0) throw new TTransportException(TTransportException.END_OF_FILE);
                return read;
            } catch (IOException e) {
                throw new TTransportException(e);
            }
        }

        public void write(byte[] buffer, int offset, int length) {
            out.write(buffer, offset, length);
        }
    }
}
