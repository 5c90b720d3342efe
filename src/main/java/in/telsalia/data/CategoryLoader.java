/*
 * Loads the category catalogue by downloading a JSON file from Firebase Storage into app storage
 * and parsing it. It falls back to a JSON asset bundled with the app when the download, the file
 * read or the parse fails. Parsing streams the JSON with JsonReader into CategoryModel and AppInfo
 * objects and hands a LoadCallback the category list plus a separate list of uncategorised apps.
 * loadCategories returns at once, and the callback fires later from a download listener.
 */
package in.telsalia.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.JsonReader;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.krrsoftwaresolutions.fiverupeestore.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CategoryLoader {
    /**
     * Receives the parsed categories and the apps listed at the top level outside any category.
     */
    public interface LoadCallback{
        public void onLoaded(
                List<CategoryModel> categories,
                List<AppInfo> appsWithoutCategory);
    }

    /**
     * If the asset cannot be opened or parsed, the callback still fires, with two empty lists.
     */
    private void loadFromAssets(Context context,LoadCallback callback){
                AssetManager am=context.getAssets();
                try {
                    InputStream is =am.open("categories.min.json");
                    parseStream(is,callback);
                }catch(IOException e){
                    e.printStackTrace();
                    callback.onLoaded(new ArrayList<>(),new ArrayList<>());
                }

    }
    public void loadCategories(
            Context context,
            LoadCallback callback
    ){
        // The limits are set on the shared FirebaseStorage instance, so 5*1000 ms caps retries at
        // five seconds for downloads and other storage operations. This bounds how long a failing
        // download takes before the asset fallback starts.
        FirebaseStorage storage = FirebaseStorage.getInstance();
        storage.setMaxDownloadRetryTimeMillis(
                5*1000
        );
        storage.setMaxOperationRetryTimeMillis(
                5*1000
        );

        StorageReference categoriesRef=storage.getReferenceFromUrl(
                context.getString(R.string.categories_json_url));

        // The download writes into categories.json in the app's files directory, and the success
        // listener reads back that same File.
        File localFile = new File(
                 context.getFilesDir(), "categories.json");
        FileDownloadTask downloadTask = categoriesRef.getFile(localFile);
        // falls back to the bundled asset when the download fails
        downloadTask.addOnSuccessListener(state->{
            // Reads the file the download just wrote; if it cannot be opened or parsed, the bundled
            // asset is used instead.
            try {
                FileInputStream inputStream=new FileInputStream(localFile);
                parseStream(inputStream,callback);

            }catch(IOException e){
                loadFromAssets(context,callback);
            }
        });
        downloadTask.addOnFailureListener(error->{
            loadFromAssets(context,callback);
        });

    }
    /**
     * Expects a top-level object. "apps" and "categories" may come in either order, and a missing
     * one leaves its list empty; other keys are skipped. The stream is closed in the end whether or
     * not parsing succeeded; a malformed stream throws IOException and the callback does not fire.
     */
    public void parseStream(InputStream stream,LoadCallback callback) throws IOException{
        // A one-element array lets the lambda pass an IOException back out, since a lambda cannot
        // assign a local of the enclosing method.
        IOException[] failure=new IOException[1];
        Thread parseThread=new Thread(()->{
            try{
                JsonReader jr=new JsonReader(
                        new InputStreamReader(stream, "UTF-8"));
                try {


                    List<AppInfo> appsWithoutCategory=new ArrayList<>();
                    List<CategoryModel> categories=new ArrayList<>();

                    jr.beginObject();
                    while (jr.hasNext()) {
                        String name = jr.nextName();
                        if (name.equals("apps")) {
                            appsWithoutCategory=readApps(jr);
                        } else if (name.equals("categories")) {
                            categories=readCategories(jr);
                        } else {
                            jr.skipValue();
                        }
                    }

                    // The callback runs before the finally blocks close the reader and stream, and
                    // only after the whole top-level object has been read.
                    callback.onLoaded(categories,appsWithoutCategory);

                }finally {
                    // Closing the JsonReader also closes the wrapped reader and stream. The outer
                    // finally still closes the stream for the case where the reader was never
                    // created.
                    jr.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                failure[0]=e;
            }finally{
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        },"");
        // run() executes the body on the calling thread and returns only when it has finished, so
        // failure[0] is already set, or still null, when checked below. Parsing and the callback
        // therefore happen on whichever thread called parseStream.
        parseThread.run();
        if(failure[0]!=null){
            throw failure[0];
        }

    }


    /**
     * Consumes one whole JSON array of app objects and leaves the reader just past its closing
     * bracket, so the caller's key loop can continue.
     */
    private List<AppInfo> readApps(JsonReader jr) throws IOException{
        List<AppInfo> list=new ArrayList<>();

        jr.beginArray();
        while (jr.hasNext()) {
            list.add(readApp(jr));
        }
        jr.endArray();

        return list;
    }
    private List<CategoryModel> readCategories(JsonReader jr) throws IOException{
       List<CategoryModel> list=new ArrayList<>();

       jr.beginArray();
        while (jr.hasNext()) {
            list.add(readCategory(jr));
        }
        jr.endArray();

        return list;
    }
    /**
     * Keys may come in any order and unknown ones are skipped. A category lacking "name" or "apps"
     * gets null for that field, not an empty list.
     */
    private CategoryModel readCategory(JsonReader jr) throws IOException{
        String name=null;
        List<AppInfo> apps=null;
        jr.beginObject();
        while (jr.hasNext()) {
            String key=jr.nextName();
            if(key.equals("name")){
                name=jr.nextString();
            } else if(key.equals("apps")){
                apps=readApps(jr);
            } else{
                jr.skipValue();
            }
        }
        jr.endObject();
        return new CategoryModel(name, apps);
    }
    /**
     * Follows the same pattern for one app; for example {"name":"X","icon":1} gives name X and a
     * null url.
     */
    private AppInfo readApp(JsonReader jr) throws IOException{
        String name=null;
        String url=null;
        jr.beginObject();
        while (jr.hasNext()) {
            String key=jr.nextName();
            if(key.equals("name")){
                name=jr.nextString();
            } else if(key.equals("url")){
                url=jr.nextString();
            } else{
                jr.skipValue();
            }
        }
        jr.endObject();
        return new AppInfo(name, url);

    }
}
