// Part of the back-end stand-in (see Backend): uploaded pictures (head images, licences, returned
// goods), kept in memory and served at the path the upload answers.
package backend;

import java.util.HashMap;
import java.util.Map;

class Uploads {
    private static final String DIR = "upload/files/";
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    Uploads(Backend backend) {
        backend.route("upload/uploadFile", this::upload);
        backend.route(DIR, call -> files.get(call.path));
    }

    /** Keeps the file sent as imgFile; filePath is where it is served, without host and context. */
    private Object upload(Backend.Call call) {
        byte[] file = call.files.get("imgFile");
        if (file == null || file.length == 0) {
            return Backend.json("retCode", 1, "retDesc", "请选择图片");
        }
        String path = DIR + (files.size() + 1);
        files.put(path, file);
        return Backend.json("retCode", 0, "retDesc", "上传成功", "filePath", "/" + path);
    }
}
