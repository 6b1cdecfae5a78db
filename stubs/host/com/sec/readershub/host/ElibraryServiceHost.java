/*
 * Stands in for the e-book viewer app's library service (package com.samsung.ebook.reader, service
 * com.samsung.elibrary.service.ElibraryService) that the app's com.samsung.elibrary client binds over a
 * Messenger (contract version 93). A plain in-memory library: accounts, stillages (shelves), categories
 * and publications with their notes; imports EPUB and PDF files, loads and opens them (the viewer intent
 * goes back through the "open" callback) and gives their covers (the one given with the import, else a
 * plain one with the title); notes are exported to and imported from a file. It holds no DRM: device activation always refuses, and an ACSM import asks for
 * an activated device.
 */
package com.sec.readershub.host;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.samsung.elibrary.service.common.callback.ActivateDeviceCallback;
import com.samsung.elibrary.service.common.callback.ContentModificationAllCallback;
import com.samsung.elibrary.service.common.callback.ContentModificationCallback;
import com.samsung.elibrary.service.common.callback.ImportPublicationCallback;
import com.samsung.elibrary.service.common.callback.ImportPublicationCallbackDetails;
import com.samsung.elibrary.service.common.callback.LoadPublicationCallback;
import com.samsung.elibrary.service.common.callback.LoadPublicationCallbackDetails;
import com.samsung.elibrary.service.common.data.DeviceActivationStatus;
import com.samsung.elibrary.service.common.data.ImportInfo;
import com.samsung.elibrary.service.common.data.OpenPublicationErrorDetails;
import com.samsung.elibrary.service.common.data.PublicationData;
import com.samsung.elibrary.service.common.data.ViewerAccount;
import com.samsung.elibrary.service.common.data.ViewerCategory;
import com.samsung.elibrary.service.common.data.ViewerPublication;
import com.samsung.elibrary.service.common.data.ViewerStillage;
import com.samsung.elibrary.service.common.data.builders.SdcardSaveConfigBuilder;
import com.samsung.elibrary.service.common.enums.ActivateDeviceResult;
import com.samsung.elibrary.service.common.enums.ContentErrorCode;
import com.samsung.elibrary.service.common.enums.DeviceActivationErrorCode;
import com.samsung.elibrary.service.common.enums.ImportErrorCode;
import com.samsung.elibrary.service.common.enums.ImportPublicationResult;
import com.samsung.elibrary.service.common.enums.LoadErrorCode;
import com.samsung.elibrary.service.common.enums.LoadPublicationResult;
import com.samsung.elibrary.service.common.enums.OpenErrorCode;
import com.samsung.elibrary.service.common.enums.PublicationFormat;
import com.samsung.elibrary.service.common.enums.PublicationType;
import com.samsung.elibrary.service.common.utils.SerializeHelper;
import com.samsung.elibrary.service.contract.ServiceContract;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElibraryServiceHost {
    public static final String PACKAGE = ServiceContract.ServiceContractConstants.SERVICE_PACKAGE_NAME;
    public static final String SERVICE = ServiceContract.ServiceContractConstants.SERVICE_CLASS_NAME;

    static class Shelf {
        final int id;
        final String name;
        final int accountId;
        int lastOpenedId;
        final List<Integer> publications = new ArrayList<Integer>();

        Shelf(int id, String name, int accountId) {
            this.id = id;
            this.name = name;
            this.accountId = accountId;
        }
    }

    static class Category {
        final int id;
        String name;
        final Set<Integer> publications = new HashSet<Integer>();

        Category(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    final Map<Integer, String> accounts = new LinkedHashMap<Integer, String>();
    final Map<Integer, Shelf> shelves = new LinkedHashMap<Integer, Shelf>();
    final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    final Map<Integer, PublicationData> publications = new LinkedHashMap<Integer, PublicationData>();
    final Set<Integer> loaded = new HashSet<Integer>();
    final Map<Integer, Bundle> notes = new HashMap<Integer, Bundle>();
    final Map<Integer, String> coverPaths = new HashMap<Integer, String>();
    static final Map<Integer, String> NOTE_KEYS = new HashMap<Integer, String>();
    static {
        NOTE_KEYS.put(ServiceContract.MESSAGE_GET_BOOKMARKS, "bookmarks");
        NOTE_KEYS.put(ServiceContract.MESSAGE_GET_HIGHLIGHTS, "highlights");
        NOTE_KEYS.put(ServiceContract.MESSAGE_GET_COMMENTS, "comments");
        NOTE_KEYS.put(ServiceContract.MESSAGE_GET_HANDWRITINGS, "handwritings");
        NOTE_KEYS.put(ServiceContract.MESSAGE_GET_TOC, "tocs");
        NOTE_KEYS.put(ServiceContract.MESSAGE_DELETE_BOOKMARKS, "bookmarks");
        NOTE_KEYS.put(ServiceContract.MESSAGE_DELETE_HIGHLIGHTS, "highlights");
        NOTE_KEYS.put(ServiceContract.MESSAGE_DELETE_COMMENTS, "comments");
        NOTE_KEYS.put(ServiceContract.MESSAGE_DELETE_HANDWRITINGS, "handwritings");
    }
    private int nextId = 1;
    private final String coverFolder;
    private final Messenger messenger;
    private final HandlerThread thread = new HandlerThread("ElibraryServiceHost");

    /** coverFolder: where the viewer app would keep its bitmaps (reported through the sdcard save config). */
    public ElibraryServiceHost(String coverFolder) {
        this.coverFolder = coverFolder;
        int account = nextId++;
        accounts.put(account, "default");
        Shelf shelf = new Shelf(nextId++, "default", account);
        shelves.put(shelf.id, shelf);
        categories.put("default", new Category(0, "default"));
        thread.start();
        messenger = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onMessage(msg);
            }
        });
    }

    /** Stops the service's thread. */
    public void quit() {
        thread.quitSafely();
    }

    public IBinder getBinder() {
        return messenger.getBinder();
    }

    synchronized void onMessage(Message msg) {
        Bundle in = msg.getData();
        in.setClassLoader(getClass().getClassLoader());
        Bundle out = new Bundle();
        Bundle callback = null;
        int what = msg.what;
        switch (what) {
            case ServiceContract.MESSAGE_CHECK_VERSION:
                out.putIntArray("version", ServiceContract.SUPPORTED_VERSIONS);
                break;
            case ServiceContract.MESSAGE_GET_SAVE_CONFIG:
                out.putByteArray("sdcard.save.config", new SerializeHelper<Serializable>().serialize(
                        new SdcardSaveConfigBuilder().setFolder(coverFolder).setCoverName("cover")
                                .setShadowName("shadow").setScreenName("screen")
                                .setFormat(Bitmap.CompressFormat.PNG).setQuality(100).build()));
                break;
            case ServiceContract.MESSAGE_GET_ACCOUNTS: {
                int[] ids = new int[accounts.size()];
                String[] names = new String[accounts.size()];
                int i = 0;
                for (Map.Entry<Integer, String> e : accounts.entrySet()) {
                    ids[i] = e.getKey();
                    names[i++] = e.getValue();
                }
                out.putIntArray("id", ids);
                out.putStringArray("name", names);
                break;
            }
            case ServiceContract.MESSAGE_CREATE_ACCOUNT: {
                int id = nextId++;
                accounts.put(id, in.getString("name"));
                out.putSerializable("account", new ViewerAccount(id, in.getString("name")));
                break;
            }
            case ServiceContract.MESSAGE_DELETE_ACCOUNT:
                accounts.remove(in.getInt("account"));
                break;
            case ServiceContract.MESSAGE_GET_STILLAGES: {
                List<Shelf> list = shelvesOf(in.getInt("account"));
                int[] ids = new int[list.size()];
                int[] last = new int[list.size()];
                String[] names = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    ids[i] = list.get(i).id;
                    names[i] = list.get(i).name;
                    last[i] = list.get(i).lastOpenedId;
                }
                out.putIntArray("id", ids);
                out.putStringArray("name", names);
                out.putIntArray("lastOpenedId", last);
                break;
            }
            case ServiceContract.MESSAGE_CREATE_STILLAGE: {
                Shelf shelf = new Shelf(nextId++, in.getString("name"), in.getInt("account"));
                shelves.put(shelf.id, shelf);
                out.putSerializable("stillage", new ViewerStillage(shelf.id, shelf.name, shelf.accountId, 0));
                break;
            }
            case ServiceContract.MESSAGE_DELETE_STILLAGE:
                shelves.remove(in.getInt("stillage"));
                break;
            case ServiceContract.MESSAGE_GET_PUBLICATIONS_ON_STILLAGE: {
                Shelf shelf = shelves.get(in.getInt("stillage"));
                out.putIntArray("id", shelf == null ? new int[0] : toArray(shelf.publications));
                break;
            }
            case ServiceContract.MESSAGE_SAVE_PULICATION_POSITION: {
                Shelf shelf = shelves.get(in.getInt("stillage"));
                int[] order = in.getIntArray("list");
                if (shelf != null && order != null) {
                    for (int i = order.length - 1; i >= 0; i--) {
                        if (shelf.publications.remove((Integer) order[i])) {
                            shelf.publications.add(0, order[i]);
                        }
                    }
                }
                break;
            }
            case ServiceContract.MESSAGE_GET_CATEGORIES: {
                int[] ids = new int[categories.size()];
                String[] names = new String[categories.size()];
                int i = 0;
                for (Category c : categories.values()) {
                    ids[i] = c.id;
                    names[i++] = c.name;
                }
                out.putIntArray("id", ids);
                out.putStringArray("name", names);
                break;
            }
            case ServiceContract.MESSAGE_DEFAULT_CATEGORY:
                out.putString("category", "default");
                out.putInt("id", categories.get("default").id);
                break;
            case ServiceContract.MESSAGE_CREATE_CATEGORY: {
                String name = in.getString("category");
                Category c = categories.get(name);
                if (c == null) {
                    c = new Category(nextId++, name);
                    categories.put(name, c);
                }
                out.putSerializable("category", new ViewerCategory(c.id, c.name));
                break;
            }
            case ServiceContract.MESSAGE_RENAME_CATEGORY: {
                Category c = categories.remove(in.getString("category"));
                if (c != null) {
                    c.name = in.getString("name");
                    categories.put(c.name, c);
                }
                break;
            }
            case ServiceContract.MESSAGE_DELETE_CATEGORY:
                categories.remove(in.getString("category"));
                break;
            case ServiceContract.MESSAGE_ADD_TO_CATEGORY: {
                Category c = categories.get(in.getString("category"));
                if (c != null && publications.containsKey(in.getInt("publication"))) {
                    c.publications.add(in.getInt("publication"));
                }
                break;
            }
            case ServiceContract.MESSAGE_REMOVE_FROM_CATEGORY:
                for (Category c : categories.values()) {
                    c.publications.remove((Integer) in.getInt("publication"));
                }
                break;
            case ServiceContract.MESSAGE_GET_PUBLICATIONS_IN_CATEGORY: {
                Category c = categories.get(in.getString("category"));
                out.putIntArray("id", c == null ? new int[0] : toArray(new ArrayList<Integer>(c.publications)));
                break;
            }
            case ServiceContract.MESSAGE_IMPORT_PUBLICATION:
                callback = new Bundle();
                callback.putSerializable("import", importPublication(in.getInt("stillage"),
                        (ImportInfo) new SerializeHelper<ImportInfo>().deserialize(in.getByteArray("import_info"))));
                break;
            case ServiceContract.MESSAGE_GET_PUBLICATION_META: {
                PublicationData data = publications.get(in.getInt("id"));
                if (data != null) {
                    out.putString("author", data.author);
                    out.putString("title", data.title);
                    out.putString("description", data.description);
                    out.putString("publisher", data.publisher);
                    out.putString("format", data.format == PublicationFormat.PDF ? "pdfbookusercontent" : "epubbookusercontent");
                    out.putString("type", data.type.name());
                    out.putString("filename", data.fileName);
                    out.putLong("openingTime", data.openingTime);
                }
                break;
            }
            case ServiceContract.MESSAGE_DELETE_PUBLICATION: {
                Integer id = in.getInt("publication");
                publications.remove(id);
                notes.remove(id);
                loaded.remove(id);
                for (Shelf shelf : shelves.values()) {
                    shelf.publications.remove(id);
                }
                for (Category c : categories.values()) {
                    c.publications.remove(id);
                }
                break;
            }
            case ServiceContract.MESSAGE_GET_COVER: {
                byte[] cover = cover(in.getInt("id"));
                if (cover != null) {
                    // the whole image in one part
                    out.putByteArray("bitmap", cover);
                    out.putInt("cover_size", cover.length);
                }
                break;
            }
            case ServiceContract.MESSAGE_LOAD_PUBLICATION: {
                int id = in.getInt("publication");
                LoadPublicationCallback result;
                if (!publications.containsKey(id)) {
                    result = new LoadPublicationCallback(LoadPublicationResult.FAIL);
                    result.setDetails(new LoadPublicationCallbackDetails(LoadErrorCode.RESOURCE_NOT_FOUND, "no publication " + id));
                } else if (!new File(publications.get(id).fileName).isFile()) {
                    result = new LoadPublicationCallback(LoadPublicationResult.FAIL);
                    result.setDetails(new LoadPublicationCallbackDetails(LoadErrorCode.INVALID_DOCUMENT, publications.get(id).fileName));
                } else {
                    loaded.add(id);
                    result = new LoadPublicationCallback(LoadPublicationResult.SUCCESS);
                }
                callback = new Bundle();
                callback.putSerializable("load", result);
                break;
            }
            case ServiceContract.MESSAGE_OPEN_PUBLICATION: {
                int id = in.getInt("publication");
                if (!publications.containsKey(id)) {
                    out.putSerializable("open", new OpenPublicationErrorDetails(OpenErrorCode.INVALID_PUBLICATION_ID, "no publication " + id));
                } else if (!loaded.contains(id)) {
                    out.putSerializable("open", new OpenPublicationErrorDetails(OpenErrorCode.OPEN_CALLED_BEFORE_LOAD, "publication " + id + " not loaded"));
                } else {
                    PublicationData data = publications.get(id);
                    data.openingTime = System.currentTimeMillis();
                    for (Shelf shelf : shelves.values()) {
                        if (shelf.publications.contains(id)) {
                            shelf.lastOpenedId = id;
                        }
                    }
                    Intent viewer = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(data.fileName)))
                            .setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callback = new Bundle();
                    callback.putParcelable("open", viewer);
                }
                break;
            }
            case ServiceContract.MESSAGE_RELEASE_PUBLICATION:
                out.putBoolean("released", loaded.remove(in.getInt("publication")));
                break;
            case ServiceContract.MESSAGE_ACTIVATE_DEVICE:
                callback = new Bundle();
                callback.putInt("listener_id", in.getInt("listener_id"));
                callback.putSerializable("activation", new ActivateDeviceCallback(ActivateDeviceResult.FAIL,
                        DeviceActivationErrorCode.ACTIVATION_AUTH_FAILED));
                break;
            case ServiceContract.MESSAGE_DEVICE_ACTIVATED:
                callback = new Bundle();
                callback.putInt("listener_id", in.getInt("listener_id"));
                callback.putSerializable("device", new DeviceActivationStatus(false));
                break;
            case ServiceContract.MESSAGE_DEACTIVATE_DEVICE:
                callback = new Bundle();
                callback.putInt("listener_id", in.getInt("listener_id"));
                callback.putSerializable("deactivation", new DeviceActivationStatus(false));
                break;
            case ServiceContract.MESSAGE_GET_BOOKMARKS:
            case ServiceContract.MESSAGE_GET_HIGHLIGHTS:
            case ServiceContract.MESSAGE_GET_COMMENTS:
            case ServiceContract.MESSAGE_GET_HANDWRITINGS:
            case ServiceContract.MESSAGE_GET_TOC:
                out.putParcelableArray(NOTE_KEYS.get(what), notes(in.getInt("id"), NOTE_KEYS.get(what)));
                break;
            case ServiceContract.MESSAGE_DELETE_BOOKMARKS:
            case ServiceContract.MESSAGE_DELETE_COMMENTS:
            case ServiceContract.MESSAGE_DELETE_HANDWRITINGS:
            case ServiceContract.MESSAGE_DELETE_HIGHLIGHTS:
                deleteNotes(in.getInt("id"), NOTE_KEYS.get(what), in.getLongArray("creation.date"));
                break;
            case ServiceContract.MESSAGE_EXPORT_CONTENT:
            case ServiceContract.MESSAGE_EXPORT_ALL_CONTENT:
            case ServiceContract.MESSAGE_IMPORT_CONTENT:
            case ServiceContract.MESSAGE_IMPORT_ALL_CONTENT:
                callback = new Bundle();
                callback.putInt("listener_id", in.getInt("listener_id"));
                moveNotes(what, in.getInt("id"), in.getString("path"), callback);
                break;
            default:
                // InitializeDrmCore, CancelDownload, DeleteUserContent, ...: accepted, nothing kept.
                what = ServiceContract.MESSAGE_END;
                break;
        }
        send(msg.replyTo, what, out);
        if (callback != null) {
            send(msg.replyTo, ServiceContract.MESSAGE_CALLBACK, callback);
        }
    }

    /** The notes of a publication: bookmarks, highlights, comments, handwritings and toc, as the viewer keeps them. */
    Parcelable[] notes(int publicationId, String key) {
        Bundle notes = this.notes.get(publicationId);
        Parcelable[] list = notes == null ? null : notes.getParcelableArray(key);
        return list == null ? new Parcelable[0] : list;
    }

    private void deleteNotes(int publicationId, String key, long[] ids) {
        List<Parcelable> kept = new ArrayList<Parcelable>();
        for (Parcelable note : notes(publicationId, key)) {
            boolean delete = false;
            try {
                Object content = note.getClass().getField("userContent").get(note);
                long id = content.getClass().getField("id").getLong(content);
                for (long each : ids) {
                    delete |= each == id;
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            if (!delete) {
                kept.add(note);
            }
        }
        if (notes.containsKey(publicationId)) {
            notes.get(publicationId).putParcelableArray(key, kept.toArray(new Parcelable[0]));
        }
    }

    /**
     * Export writes the notes of a publication (or of all publications on a stillage) to path, keyed by
     * the publication's file; import reads such a file back into the stillage's publications (an export of a
     * stillage without publications imports as it was: nothing).
     */
    private void moveNotes(int what, int id, String path, Bundle callback) {
        boolean all = what == ServiceContract.MESSAGE_EXPORT_ALL_CONTENT || what == ServiceContract.MESSAGE_IMPORT_ALL_CONTENT;
        ContentErrorCode error = null;
        int publicationId = id;
        try {
            if (what == ServiceContract.MESSAGE_EXPORT_CONTENT || what == ServiceContract.MESSAGE_EXPORT_ALL_CONTENT) {
                List<Integer> ids = all ? (shelves.containsKey(id) ? shelves.get(id).publications : null)
                        : publications.containsKey(id) ? java.util.Collections.singletonList(id) : null;
                if (ids == null) {
                    error = ContentErrorCode.PUBLICATION_DOES_NOT_EXIST;
                } else {
                    Bundle file = new Bundle();
                    for (int each : ids) {
                        file.putBundle(publications.get(each).fileName, notes.containsKey(each) ? notes.get(each) : new Bundle());
                    }
                    Parcel parcel = Parcel.obtain();
                    file.writeToParcel(parcel, 0);
                    Files.write(new File(path).toPath(), parcel.marshall());
                    parcel.recycle();
                }
            } else if (!new File(path).isFile()) {
                error = ContentErrorCode.FILE_DOES_NOT_EXIST;
            } else {
                byte[] bytes = Files.readAllBytes(new File(path).toPath());
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(bytes, 0, bytes.length);
                parcel.setDataPosition(0);
                Bundle file = parcel.readBundle(getClass().getClassLoader());
                parcel.recycle();
                publicationId = -1;
                Shelf shelf = shelves.get(id);
                for (int each : shelf == null ? new ArrayList<Integer>() : shelf.publications) {
                    Bundle notes = file.getBundle(publications.get(each).fileName);
                    if (notes != null) {
                        notes.setClassLoader(getClass().getClassLoader());
                        this.notes.put(each, notes);
                        publicationId = publicationId < 0 ? each : publicationId;
                    }
                }
                error = publicationId < 0 && !all ? ContentErrorCode.PUBLICATION_DOES_NOT_EXIST : null;
            }
        } catch (IOException | RuntimeException e) {
            error = ContentErrorCode.FILE_NOT_VALID;
        }
        if (all) {
            callback.putSerializable("all_content", error == null ? new ContentModificationAllCallback() : new ContentModificationAllCallback(error));
        } else {
            callback.putSerializable("content", error == null ? new ContentModificationCallback(publicationId) : new ContentModificationCallback(error));
        }
    }

    /** The cover given with the import, else a plain one with the title: PNG bytes; null for no publication. */
    private byte[] cover(int publicationId) {
        PublicationData data = publications.get(publicationId);
        if (data == null) {
            return null;
        }
        String path = coverPaths.get(publicationId);
        try {
            if (path != null && new File(path).isFile()) {
                return Files.readAllBytes(new File(path).toPath());
            }
        } catch (IOException e) {
            // drawn below
        }
        Bitmap bitmap = DictionaryHost.draw(data.title, 300, 400, 24);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    private ImportPublicationCallback importPublication(int stillageId, ImportInfo info) {
        String path = info.getSourcePath();
        File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
        String name = file.getName().toLowerCase();
        ImportPublicationResult result;
        ImportErrorCode code;
        ViewerPublication publication = null;
        if (name.endsWith(".acsm")) {
            result = ImportPublicationResult.FAIL;
            code = ImportErrorCode.NEED_DEVICE_ACTIVATION;
        } else if (!name.endsWith(".epub") && !name.endsWith(".pdf")) {
            result = ImportPublicationResult.FAIL;
            code = ImportErrorCode.DOCUMENT_TYPE_NOT_SUPPORTED;
        } else if (!file.isFile()) {
            result = ImportPublicationResult.FAIL;
            code = ImportErrorCode.FILE_NOT_EXITED;
        } else if (findByFile(file.getPath()) != 0) {
            result = ImportPublicationResult.DUPLICATE;
            code = ImportErrorCode.IMPORT_DUPLICATE;
        } else {
            Shelf shelf = shelves.get(stillageId);
            if (shelf == null) {
                shelf = shelves.values().iterator().next();
            }
            PublicationData data = new PublicationData();
            data.title = file.getName().substring(0, file.getName().lastIndexOf('.'));
            data.fileName = file.getPath();
            data.format = name.endsWith(".pdf") ? PublicationFormat.PDF : PublicationFormat.EPUB;
            data.type = name.endsWith(".pdf") ? PublicationType.NONE : PublicationType.EPUB2;
            int id = nextId++;
            publications.put(id, data);
            coverPaths.put(id, info.getCoverPath());
            shelf.publications.add(id);
            categories.get("default").publications.add(id);
            publication = new ViewerPublication(id, data);
            result = ImportPublicationResult.SUCCESS;
            code = ImportErrorCode.NO_ERROR;
        }
        ImportPublicationCallback cb = new ImportPublicationCallback(result,
                new ImportPublicationCallbackDetails(code, path, result.name()));
        cb.setViewerPublication(publication);
        return cb;
    }

    private int findByFile(String path) {
        for (Map.Entry<Integer, PublicationData> e : publications.entrySet()) {
            if (path.equals(e.getValue().fileName)) {
                return e.getKey();
            }
        }
        return 0;
    }

    private List<Shelf> shelvesOf(int accountId) {
        List<Shelf> list = new ArrayList<Shelf>();
        for (Shelf shelf : shelves.values()) {
            if (shelf.accountId == accountId) {
                list.add(shelf);
            }
        }
        return list;
    }

    private static int[] toArray(List<Integer> list) {
        int[] out = new int[list.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = list.get(i);
        }
        return out;
    }

    private static void send(Messenger to, int what, Bundle data) {
        Message reply = Message.obtain(null, what);
        reply.setData(data);
        try {
            to.send(reply);
        } catch (RemoteException e) {
            // the client is gone
        }
    }
}
