/*
 * Reads a text asset named by assetPath through the inherited context's AssetManager, joins its
 * lines and parses them as one JSON object that getJson and getParams then expose. loadJson must
 * run after setAssetPath and before either getter, or they see null.
 */
package mobi.alriro.module_collage.core;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

import midatix.github.com.base_libs.resource.BaseImageRes;

/**
 * 拼图序列文件，context 继承自父类
 */
public class AssetJsonLoader extends BaseImageRes {


    private String assetPath;

    private int type;

    public AssetJsonLoader(){
        super();
    }


    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public void setType(int type) {
        this.type = type;
    }


    private JSONObject json;

    public JSONObject getJson(){
        return json;
    }

    /** The template's own settings, under the template's name. */
    public LayoutConfig getParams(){
        return new LayoutConfig(json, getName());
    }

    /**
     * Lines are appended without separators, which JSON tolerates between tokens. Any read or
     * parse failure is only printed and leaves json as it was.
     */
    public void loadJson(){
        if(assetPath == null || assetPath=="")return;
        AssetManager assetManager = context.getAssets();
        try {
            StringBuilder sb = new StringBuilder();
            InputStream in =  assetManager.open(assetPath);
            BufferedReader br = new BufferedReader(new InputStreamReader(in), 4096);
            String line = br.readLine();
            while (line != null) {
                sb.append(line);
                line = br.readLine();
            }
            json = new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
