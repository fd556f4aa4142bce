/*
 * Builds and serves a fixed catalogue of collage templates, each an AssetJsonLoader that reads one
 * JSON file from the app's assets. The first getInstance call runs the private constructor, which
 * calls createTemplate once per entry and so loads every template's JSON up front, then stores the
 * loaders in twenty lists, one per group. Group N sits at index N-1 of templateGroups and holds
 * loaders created with type N from paths under templates/img_number_N. Callers take one group's
 * list with getTemplates and the number of groups with getCount, while getRes from the ResProvider
 * contract returns null for any index.
 */
package mobi.alriro.module_collage;

import android.content.Context;

import midatix.github.com.base_libs.resource.BaseImageRes;
import midatix.github.com.base_libs.resource.ResProvider;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.module_collage.core.AssetJsonLoader;

/**
 * Process-wide holder of the template lists. As a ResProvider its getCount answers with the number
 * of groups (20), not the number of templates (313 across all groups), and getRes yields no
 * resource, so the loaders are reachable only through getTemplates.
 */
public class TemplateManager implements ResProvider {
    /**
     * Context handed to the first getInstance call; it stays referenced for as long as the
     * singleton lives. Contexts passed to later getInstance calls are never stored here.
     */
    private Context context;

    /**
     * Outer list is indexed by group minus one: index 0 holds the type-1 loaders, index 19 the
     * type-20 loaders. This mapping rests entirely on the order in which the constructor appends
     * the groups, so a new group or a reordered block shifts every later index that getTemplates
     * relies on.
     */
    private List<List<AssetJsonLoader>> templateGroups;
    /**
     * Lazily created single instance shared by every caller; it stays null until the first
     * getInstance call finishes its constructor.
     */
    private static TemplateManager instance;

    /**
     * Returns the shared manager, building it on the first call. Only that first call's context is
     * used; any later call returns the existing object and ignores its argument, so passing a
     * different context later does not rebuild or reload anything.
     */
    public static TemplateManager getInstance(Context context) {
        // The null check is the only guard. If the constructor throws part way, for example while
        // one loader reads its JSON, the assignment never completes, the field stays null, and the
        // next call starts the whole build again from the first group.
        if (instance == null) {
            instance = new TemplateManager(context);
        }
        return instance;
    }

    /**
     * Creates one configured loader. Each call sets context, name, type and asset path on a fresh
     * AssetJsonLoader, then reads the JSON before returning, so every loader in the lists has
     * already been loaded by the time the constructor finishes. The name is a label passed through
     * unchanged; it is not derived from the file number, e.g. "T2-37" reads template47.json.
     */
    private AssetJsonLoader createTemplate(Context context, String name, String path, int type) {
        AssetJsonLoader loader = new AssetJsonLoader();
        loader.setContext(context);
        loader.setName(name);
        loader.setType(type);
        loader.setAssetPath(path);
        // loadJson is called only after context, name, type and asset path are set, so whatever it
        // reads from those setters is already in place. Moving it above the setters would run the
        // load with the loader's defaults instead.
        loader.loadJson();
        // The icon source is set to the ASSERT resource type after loading, matching the asset
        // path supplied above; it is the last step before the loader is handed back.
        loader.setIconType(BaseImageRes.ResType.ASSERT);
        return loader;
    }

    /**
     * Private so that getInstance is the only way in. The body appends twenty lists in group order
     * 1 to 20, each filled with loaders whose type argument equals the group number and whose
     * paths sit under the matching img_number folder. Every createTemplate call loads JSON
     * synchronously, so the constructor reads all 313 files before returning, and the first
     * getInstance call carries that full cost.
     */
    private TemplateManager(Context context) {

        this.context = context;

        // Starts empty; each block below appends exactly one group, so after the constructor the
        // list holds 20 entries and getCount returns 20.
        templateGroups = new ArrayList<>();

        // One local reused for every group. Each block assigns a brand-new ArrayList before
        // filling it; if the same list object were refilled, every slot of templateGroups would
        // point at one shared list holding all templates.
        List<AssetJsonLoader> templates;

        // Group 1 (index 0): 33 loaders, all of type 1 from templates/img_number_1. List order is
        // display order for callers, so getTemplates(1).get(0) is "T1-1" reading template30.json,
        // and the last entry, index 32, is "T1-33" reading template2.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T1-1", "templates/img_number_1/template30.json", 1));
        templates.add(createTemplate(context, "T1-2", "templates/img_number_1/template31.json", 1));
        templates.add(createTemplate(context, "T1-3", "templates/img_number_1/template10.json", 1));
        templates.add(createTemplate(context, "T1-4", "templates/img_number_1/template28.json", 1));
        templates.add(createTemplate(context, "T1-5", "templates/img_number_1/template42.json", 1));
        templates.add(createTemplate(context, "T1-6", "templates/img_number_1/template29.json", 1));
        templates.add(createTemplate(context, "T1-7", "templates/img_number_1/template32.json", 1));
        templates.add(createTemplate(context, "T1-8", "templates/img_number_1/template40.json", 1));
        templates.add(createTemplate(context, "T1-9", "templates/img_number_1/template33.json", 1));
        templates.add(createTemplate(context, "T1-10", "templates/img_number_1/template43.json", 1));
        templates.add(createTemplate(context, "T1-11", "templates/img_number_1/template39.json", 1));
        templates.add(createTemplate(context, "T1-12", "templates/img_number_1/template44.json", 1));
        templates.add(createTemplate(context, "T1-13", "templates/img_number_1/template35.json", 1));
        templates.add(createTemplate(context, "T1-14", "templates/img_number_1/template41.json", 1));
        templates.add(createTemplate(context, "T1-15", "templates/img_number_1/template36.json", 1));
        templates.add(createTemplate(context, "T1-16", "templates/img_number_1/template37.json", 1));
        templates.add(createTemplate(context, "T1-17", "templates/img_number_1/template38.json", 1));
        templates.add(createTemplate(context, "T1-18", "templates/img_number_1/template25.json", 1));
        templates.add(createTemplate(context, "T1-19", "templates/img_number_1/template26.json", 1));
        templates.add(createTemplate(context, "T1-20", "templates/img_number_1/template27.json", 1));
        templates.add(createTemplate(context, "T1-21", "templates/img_number_1/template12.json", 1));
        templates.add(createTemplate(context, "T1-22", "templates/img_number_1/template3.json", 1));
        templates.add(createTemplate(context, "T1-23", "templates/img_number_1/template5.json", 1));
        templates.add(createTemplate(context, "T1-24", "templates/img_number_1/template19.json", 1));
        templates.add(createTemplate(context, "T1-25", "templates/img_number_1/template20.json", 1));
        templates.add(createTemplate(context, "T1-26", "templates/img_number_1/template1.json", 1));
        templates.add(createTemplate(context, "T1-27", "templates/img_number_1/template34.json", 1));
        templates.add(createTemplate(context, "T1-28", "templates/img_number_1/template24.json", 1));
        templates.add(createTemplate(context, "T1-29", "templates/img_number_1/template6.json", 1));
        templates.add(createTemplate(context, "T1-30", "templates/img_number_1/template9.json", 1));
        templates.add(createTemplate(context, "T1-31", "templates/img_number_1/template8.json", 1));
        templates.add(createTemplate(context, "T1-32", "templates/img_number_1/template4.json", 1));
        templates.add(createTemplate(context, "T1-33", "templates/img_number_1/template2.json", 1));
        // Appending here fixes group 1 at index 0; it must stay the first add for getTemplates(1)
        // and getTemplates(0) to reach it.
        templateGroups.add(templates);


        // Group 2 (index 1): 48 loaders of type 2. Names are not in numeric order and skip labels
        // such as T2-7, and their numbers differ from the file numbers: the first entry "T2-37"
        // reads template47.json, the second "T2-49" reads template59.json. Callers receive the
        // entries in exactly this sequence.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T2-37", "templates/img_number_2/template47.json", 2));
        templates.add(createTemplate(context, "T2-49", "templates/img_number_2/template59.json", 2));
        templates.add(createTemplate(context, "T2-15", "templates/img_number_2/template33.json", 2));
        templates.add(createTemplate(context, "T2-17", "templates/img_number_2/template30.json", 2));
        templates.add(createTemplate(context, "T2-43", "templates/img_number_2/template53.json", 2));
        templates.add(createTemplate(context, "T2-44", "templates/img_number_2/template54.json", 2));
        templates.add(createTemplate(context, "T2-14", "templates/img_number_2/template18.json", 2));
        templates.add(createTemplate(context, "T2-46", "templates/img_number_2/template56.json", 2));
        templates.add(createTemplate(context, "T2-47", "templates/img_number_2/template57.json", 2));
        templates.add(createTemplate(context, "T2-48", "templates/img_number_2/template58.json", 2));
        templates.add(createTemplate(context, "T2-30", "templates/img_number_2/template40.json", 2));
        templates.add(createTemplate(context, "T2-20", "templates/img_number_2/template14.json", 2));
        templates.add(createTemplate(context, "T2-21", "templates/img_number_2/template26.json", 2));
        templates.add(createTemplate(context, "T2-51", "templates/img_number_2/template61.json", 2));
        templates.add(createTemplate(context, "T2-9", "templates/img_number_2/template32.json", 2));
        templates.add(createTemplate(context, "T2-45", "templates/img_number_2/template55.json", 2));
        templates.add(createTemplate(context, "T2-62", "templates/img_number_2/template62.json", 2));
        templates.add(createTemplate(context, "T2-50", "templates/img_number_2/template60.json", 2));
        templates.add(createTemplate(context, "T2-42", "templates/img_number_2/template52.json", 2));
        templates.add(createTemplate(context, "T2-32", "templates/img_number_2/template43.json", 2));
        templates.add(createTemplate(context, "T2-35", "templates/img_number_2/template45.json", 2));
        templates.add(createTemplate(context, "T2-39", "templates/img_number_2/template49.json", 2));
        templates.add(createTemplate(context, "T2-33", "templates/img_number_2/template42.json", 2));
        templates.add(createTemplate(context, "T2-40", "templates/img_number_2/template50.json", 2));
        templates.add(createTemplate(context, "T2-41", "templates/img_number_2/template51.json", 2));
        templates.add(createTemplate(context, "T2-34", "templates/img_number_2/template44.json", 2));
        templates.add(createTemplate(context, "T2-1", "templates/img_number_2/template16.json", 2));
        templates.add(createTemplate(context, "T2-2", "templates/img_number_2/template34.json", 2));
        templates.add(createTemplate(context, "T2-3", "templates/img_number_2/template28.json", 2));
        templates.add(createTemplate(context, "T2-4", "templates/img_number_2/template37.json", 2));
        templates.add(createTemplate(context, "T2-5", "templates/img_number_2/template38.json", 2));
        templates.add(createTemplate(context, "T2-6", "templates/img_number_2/template35.json", 2));
        templates.add(createTemplate(context, "T2-8", "templates/img_number_2/template27.json", 2));
        templates.add(createTemplate(context, "T2-38", "templates/img_number_2/template48.json", 2));
        templates.add(createTemplate(context, "T2-36", "templates/img_number_2/template46.json", 2));
        templates.add(createTemplate(context, "T2-10", "templates/img_number_2/template3.json", 2));
        templates.add(createTemplate(context, "T2-11", "templates/img_number_2/template19.json", 2));
        templates.add(createTemplate(context, "T2-12", "templates/img_number_2/template20.json", 2));
        templates.add(createTemplate(context, "T2-13", "templates/img_number_2/template25.json", 2));
        templates.add(createTemplate(context, "T2-16", "templates/img_number_2/template29.json", 2));
        templates.add(createTemplate(context, "T2-22", "templates/img_number_2/template1.json", 2));
        templates.add(createTemplate(context, "T2-23", "templates/img_number_2/template21.json", 2));
        templates.add(createTemplate(context, "T2-24", "templates/img_number_2/template24.json", 2));
        templates.add(createTemplate(context, "T2-25", "templates/img_number_2/template11.json", 2));
        templates.add(createTemplate(context, "T2-26", "templates/img_number_2/template6.json", 2));
        templates.add(createTemplate(context, "T2-27", "templates/img_number_2/template12.json", 2));
        templates.add(createTemplate(context, "T2-28", "templates/img_number_2/template5.json", 2));
        templates.add(createTemplate(context, "T2-29", "templates/img_number_2/template8.json", 2));
        // Second add, so this list lands at index 1, which getTemplates(2) reads as 2 - 1.
        templateGroups.add(templates);


        // Group 3 (index 2): 48 loaders of type 3. Most names carry the same number as their file,
        // e.g. "T3-37" reads template37.json, but several do not, e.g. "T3-15" reads
        // template14.json and "T3-9" reads template18.json, so a template cannot be found by
        // turning its name into a path.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T3-49", "templates/img_number_3/template49.json", 3));
        templates.add(createTemplate(context, "T3-15", "templates/img_number_3/template14.json", 3));
        templates.add(createTemplate(context, "T3-37", "templates/img_number_3/template37.json", 3));
        templates.add(createTemplate(context, "T3-38", "templates/img_number_3/template38.json", 3));
        templates.add(createTemplate(context, "T3-9", "templates/img_number_3/template18.json", 3));
        templates.add(createTemplate(context, "T3-10", "templates/img_number_3/template10.json", 3));
        templates.add(createTemplate(context, "T3-11", "templates/img_number_3/template7.json", 3));
        templates.add(createTemplate(context, "T3-14", "templates/img_number_3/template9.json", 3));
        templates.add(createTemplate(context, "T3-8", "templates/img_number_3/template19.json", 3));
        templates.add(createTemplate(context, "T3-39", "templates/img_number_3/template39.json", 3));
        templates.add(createTemplate(context, "T3-40", "templates/img_number_3/template40.json", 3));
        templates.add(createTemplate(context, "T3-34", "templates/img_number_3/template34.json", 3));
        templates.add(createTemplate(context, "T3-35", "templates/img_number_3/template35.json", 3));
        templates.add(createTemplate(context, "T3-36", "templates/img_number_3/template36.json", 3));
        templates.add(createTemplate(context, "T3-27", "templates/img_number_3/template27.json", 3));
        templates.add(createTemplate(context, "T3-32", "templates/img_number_3/template32.json", 3));
        templates.add(createTemplate(context, "T3-33", "templates/img_number_3/template33.json", 3));
        templates.add(createTemplate(context, "T3-30", "templates/img_number_3/template30.json", 3));
        templates.add(createTemplate(context, "T3-29", "templates/img_number_3/template29.json", 3));
        templates.add(createTemplate(context, "T3-25", "templates/img_number_3/template25.json", 3));
        templates.add(createTemplate(context, "T3-26", "templates/img_number_3/template26.json", 3));
        templates.add(createTemplate(context, "T3-31", "templates/img_number_3/template31.json", 3));
        templates.add(createTemplate(context, "T3-28", "templates/img_number_3/template28.json", 3));
        templates.add(createTemplate(context, "T3-2", "templates/img_number_3/template24.json", 3));
        templates.add(createTemplate(context, "T3-3", "templates/img_number_3/template20.json", 3));
        templates.add(createTemplate(context, "T3-4", "templates/img_number_3/template21.json", 3));
        templates.add(createTemplate(context, "T3-50", "templates/img_number_3/template50.json", 3));
        templates.add(createTemplate(context, "T3-6", "templates/img_number_3/template23.json", 3));
        templates.add(createTemplate(context, "T3-1", "templates/img_number_3/template17.json", 3));
        templates.add(createTemplate(context, "T3-51", "templates/img_number_3/template51.json", 3));
        templates.add(createTemplate(context, "T3-7", "templates/img_number_3/template4.json", 3));
        templates.add(createTemplate(context, "T3-18", "templates/img_number_3/template3.json", 3));
        templates.add(createTemplate(context, "T3-19", "templates/img_number_3/template1.json", 3));
        templates.add(createTemplate(context, "T3-20", "templates/img_number_3/template5.json", 3));
        templates.add(createTemplate(context, "T3-21", "templates/img_number_3/template6.json", 3));
        templates.add(createTemplate(context, "T3-22", "templates/img_number_3/template2.json", 3));
        templates.add(createTemplate(context, "T3-5", "templates/img_number_3/template22.json", 3));
        templates.add(createTemplate(context, "T3-45", "templates/img_number_3/template45.json", 3));
        templates.add(createTemplate(context, "T3-46", "templates/img_number_3/template46.json", 3));
        templates.add(createTemplate(context, "T3-47", "templates/img_number_3/template47.json", 3));
        templates.add(createTemplate(context, "T3-48", "templates/img_number_3/template48.json", 3));
        templates.add(createTemplate(context, "T3-41", "templates/img_number_3/template41.json", 3));
        templates.add(createTemplate(context, "T3-42", "templates/img_number_3/template42.json", 3));
        templates.add(createTemplate(context, "T3-43", "templates/img_number_3/template43.json", 3));
        templates.add(createTemplate(context, "T3-44", "templates/img_number_3/template44.json", 3));
        templates.add(createTemplate(context, "T3-52", "templates/img_number_3/template52.json", 3));
        templates.add(createTemplate(context, "T3-16", "templates/img_number_3/template11.json", 3));
        templates.add(createTemplate(context, "T3-17", "templates/img_number_3/template12.json", 3));
        // Third add; getTemplates(3) returns this list through index 2.
        templateGroups.add(templates);

        // Group 4 (index 3): 47 loaders of type 4. The first entry is "T4-6" from template20.json,
        // followed by "T4-1" from template17.json, so position in the list, not the name's number,
        // decides what a caller sees first.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T4-6", "templates/img_number_4/template20.json", 4));
        templates.add(createTemplate(context, "T4-1", "templates/img_number_4/template17.json", 4));
        templates.add(createTemplate(context, "T4-2", "templates/img_number_4/template21.json", 4));
        templates.add(createTemplate(context, "T4-3", "templates/img_number_4/template18.json", 4));
        templates.add(createTemplate(context, "T4-4", "templates/img_number_4/template22.json", 4));
        templates.add(createTemplate(context, "T4-5", "templates/img_number_4/template19.json", 4));
        templates.add(createTemplate(context, "T4-49", "templates/img_number_4/template49.json", 4));
        templates.add(createTemplate(context, "T4-12", "templates/img_number_4/template10.json", 4));
        templates.add(createTemplate(context, "T4-13", "templates/img_number_4/template9.json", 4));
        templates.add(createTemplate(context, "T4-41", "templates/img_number_4/template41.json", 4));
        templates.add(createTemplate(context, "T4-40", "templates/img_number_4/template40.json", 4));
        templates.add(createTemplate(context, "T4-48", "templates/img_number_4/template48.json", 4));
        templates.add(createTemplate(context, "T4-45", "templates/img_number_4/template45.json", 4));
        templates.add(createTemplate(context, "T4-46", "templates/img_number_4/template46.json", 4));
        templates.add(createTemplate(context, "T4-43", "templates/img_number_4/template43.json", 4));
        templates.add(createTemplate(context, "T4-44", "templates/img_number_4/template44.json", 4));
        templates.add(createTemplate(context, "T4-36", "templates/img_number_4/template36.json", 4));
        templates.add(createTemplate(context, "T4-37", "templates/img_number_4/template37.json", 4));
        templates.add(createTemplate(context, "T4-38", "templates/img_number_4/template38.json", 4));
        templates.add(createTemplate(context, "T4-39", "templates/img_number_4/template39.json", 4));
        templates.add(createTemplate(context, "T4-47", "templates/img_number_4/template47.json", 4));
        templates.add(createTemplate(context, "T4-14", "templates/img_number_4/template5.json", 4));
        templates.add(createTemplate(context, "T4-15", "templates/img_number_4/template2.json", 4));
        templates.add(createTemplate(context, "T4-42", "templates/img_number_4/template42.json", 4));
        templates.add(createTemplate(context, "T4-35", "templates/img_number_4/template35.json", 4));
        templates.add(createTemplate(context, "T4-27", "templates/img_number_4/template29.json", 4));
        templates.add(createTemplate(context, "T4-16", "templates/img_number_4/template3.json", 4));
        templates.add(createTemplate(context, "T4-17", "templates/img_number_4/template4.json", 4));
        templates.add(createTemplate(context, "T4-18", "templates/img_number_4/template6.json", 4));
        templates.add(createTemplate(context, "T4-19", "templates/img_number_4/template7.json", 4));
        templates.add(createTemplate(context, "T4-8", "templates/img_number_4/template12.json", 4));
        templates.add(createTemplate(context, "T4-9", "templates/img_number_4/template13.json", 4));
        templates.add(createTemplate(context, "T4-10", "templates/img_number_4/template14.json", 4));
        templates.add(createTemplate(context, "T4-11", "templates/img_number_4/template16.json", 4));
        templates.add(createTemplate(context, "T4-21", "templates/img_number_4/template23.json", 4));
        templates.add(createTemplate(context, "T4-30", "templates/img_number_4/template30.json", 4));
        templates.add(createTemplate(context, "T4-31", "templates/img_number_4/template31.json", 4));
        templates.add(createTemplate(context, "T4-32", "templates/img_number_4/template32.json", 4));
        templates.add(createTemplate(context, "T4-33", "templates/img_number_4/template33.json", 4));
        templates.add(createTemplate(context, "T4-34", "templates/img_number_4/template34.json", 4));
        templates.add(createTemplate(context, "T4-22", "templates/img_number_4/template24.json", 4));
        templates.add(createTemplate(context, "T4-23", "templates/img_number_4/template25.json", 4));
        templates.add(createTemplate(context, "T4-24", "templates/img_number_4/template26.json", 4));
        templates.add(createTemplate(context, "T4-25", "templates/img_number_4/template27.json", 4));
        templates.add(createTemplate(context, "T4-7", "templates/img_number_4/template1.json", 4));
        templates.add(createTemplate(context, "T4-20", "templates/img_number_4/template8.json", 4));
        templates.add(createTemplate(context, "T4-26", "templates/img_number_4/template28.json", 4));
        // Fourth add, index 3. The groups for 1 to 4 are the largest, holding 176 of the 313
        // loaders between them.
        templateGroups.add(templates);

        // Group 5 (index 4): 17 loaders of type 5, starting with "T5-1" reading template15.json
        // and "T5-2" reading template14.json; the last entry, "T5-15", reads template5.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T5-1", "templates/img_number_5/template15.json", 5));
        templates.add(createTemplate(context, "T5-2", "templates/img_number_5/template14.json", 5));
        templates.add(createTemplate(context, "T5-3", "templates/img_number_5/template1.json", 5));
        templates.add(createTemplate(context, "T5-4", "templates/img_number_5/template2.json", 5));
        templates.add(createTemplate(context, "T5-17", "templates/img_number_5/template17.json", 5));
        templates.add(createTemplate(context, "T5-5", "templates/img_number_5/template11.json", 5));
        templates.add(createTemplate(context, "T5-16", "templates/img_number_5/template16.json", 5));
        templates.add(createTemplate(context, "T5-6", "templates/img_number_5/template12.json", 5));
        templates.add(createTemplate(context, "T5-7", "templates/img_number_5/template13.json", 5));
        templates.add(createTemplate(context, "T5-8", "templates/img_number_5/template9.json", 5));
        templates.add(createTemplate(context, "T5-9", "templates/img_number_5/template10.json", 5));
        templates.add(createTemplate(context, "T5-10", "templates/img_number_5/template6.json", 5));
        templates.add(createTemplate(context, "T5-11", "templates/img_number_5/template8.json", 5));
        templates.add(createTemplate(context, "T5-12", "templates/img_number_5/template3.json", 5));
        templates.add(createTemplate(context, "T5-13", "templates/img_number_5/template4.json", 5));
        templates.add(createTemplate(context, "T5-14", "templates/img_number_5/template7.json", 5));
        templates.add(createTemplate(context, "T5-15", "templates/img_number_5/template5.json", 5));
        // Fifth add, index 4, reached by getTemplates(5).
        templateGroups.add(templates);

        // Group 6 (index 5): 15 loaders of type 6. Here "T6-14" and "T6-15" sit at positions 2 and
        // 3, between "T6-2" and "T6-3", and keep the file numbers of their names.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T6-1", "templates/img_number_6/template11.json", 6));
        templates.add(createTemplate(context, "T6-2", "templates/img_number_6/template12.json", 6));
        templates.add(createTemplate(context, "T6-14", "templates/img_number_6/template14.json", 6));
        templates.add(createTemplate(context, "T6-15", "templates/img_number_6/template15.json", 6));
        templates.add(createTemplate(context, "T6-3", "templates/img_number_6/template13.json", 6));
        templates.add(createTemplate(context, "T6-4", "templates/img_number_6/template1.json", 6));
        templates.add(createTemplate(context, "T6-5", "templates/img_number_6/template10.json", 6));
        templates.add(createTemplate(context, "T6-6", "templates/img_number_6/template8.json", 6));
        templates.add(createTemplate(context, "T6-7", "templates/img_number_6/template3.json", 6));
        templates.add(createTemplate(context, "T6-8", "templates/img_number_6/template7.json", 6));
        templates.add(createTemplate(context, "T6-9", "templates/img_number_6/template9.json", 6));
        templates.add(createTemplate(context, "T6-10", "templates/img_number_6/template2.json", 6));
        templates.add(createTemplate(context, "T6-11", "templates/img_number_6/template4.json", 6));
        templates.add(createTemplate(context, "T6-12", "templates/img_number_6/template5.json", 6));
        templates.add(createTemplate(context, "T6-13", "templates/img_number_6/template6.json", 6));
        // Sixth add, index 5.
        templateGroups.add(templates);

        // Group 7 (index 6): 11 loaders of type 7. "T7-1" reads template10.json and "T7-5" to
        // "T7-10" read template1.json to template6.json, so name k maps to file k - 4 across that
        // stretch.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T7-1", "templates/img_number_7/template10.json", 7));
        templates.add(createTemplate(context, "T7-2", "templates/img_number_7/template7.json", 7));
        templates.add(createTemplate(context, "T7-3", "templates/img_number_7/template8.json", 7));
        templates.add(createTemplate(context, "T7-4", "templates/img_number_7/template9.json", 7));
        templates.add(createTemplate(context, "T7-5", "templates/img_number_7/template1.json", 7));
        templates.add(createTemplate(context, "T7-6", "templates/img_number_7/template2.json", 7));
        templates.add(createTemplate(context, "T7-7", "templates/img_number_7/template3.json", 7));
        templates.add(createTemplate(context, "T7-8", "templates/img_number_7/template4.json", 7));
        templates.add(createTemplate(context, "T7-9", "templates/img_number_7/template5.json", 7));
        templates.add(createTemplate(context, "T7-10", "templates/img_number_7/template6.json", 7));
        templates.add(createTemplate(context, "T7-11", "templates/img_number_7/template11.json", 7));
        // Seventh add, index 6.
        templateGroups.add(templates);

        // Group 8 (index 7): 9 loaders of type 8. "T8-9" is placed second, right after "T8-1"
        // (template7.json), and "T8-2" to "T8-7" read template1.json to template6.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T8-1", "templates/img_number_8/template7.json", 8));
        templates.add(createTemplate(context, "T8-9", "templates/img_number_8/template9.json", 8));
        templates.add(createTemplate(context, "T8-2", "templates/img_number_8/template1.json", 8));
        templates.add(createTemplate(context, "T8-3", "templates/img_number_8/template2.json", 8));
        templates.add(createTemplate(context, "T8-4", "templates/img_number_8/template3.json", 8));
        templates.add(createTemplate(context, "T8-5", "templates/img_number_8/template4.json", 8));
        templates.add(createTemplate(context, "T8-6", "templates/img_number_8/template5.json", 8));
        templates.add(createTemplate(context, "T8-7", "templates/img_number_8/template6.json", 8));
        templates.add(createTemplate(context, "T8-8", "templates/img_number_8/template8.json", 8));
        // Eighth add, index 7.
        templateGroups.add(templates);

        // Group 9 (index 8): 9 loaders of type 9. "T9-1" and "T9-2" read template7.json and
        // template8.json, "T9-3" to "T9-8" read template1.json to template6.json, and "T9-9" reads
        // template9.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T9-1", "templates/img_number_9/template7.json", 9));
        templates.add(createTemplate(context, "T9-2", "templates/img_number_9/template8.json", 9));
        templates.add(createTemplate(context, "T9-3", "templates/img_number_9/template1.json", 9));
        templates.add(createTemplate(context, "T9-4", "templates/img_number_9/template2.json", 9));
        templates.add(createTemplate(context, "T9-5", "templates/img_number_9/template3.json", 9));
        templates.add(createTemplate(context, "T9-6", "templates/img_number_9/template4.json", 9));
        templates.add(createTemplate(context, "T9-7", "templates/img_number_9/template5.json", 9));
        templates.add(createTemplate(context, "T9-8", "templates/img_number_9/template6.json", 9));
        templates.add(createTemplate(context, "T9-9", "templates/img_number_9/template9.json", 9));
        // Ninth add, index 8.
        templateGroups.add(templates);

        // Group 10 (index 9): 10 loaders of type 10 where name and file line up one to one, e.g.
        // "T10-4" reads template4.json, and list position k holds "T10-(k+1)".
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T10-1", "templates/img_number_10/template1.json", 10));
        templates.add(createTemplate(context, "T10-2", "templates/img_number_10/template2.json", 10));
        templates.add(createTemplate(context, "T10-3", "templates/img_number_10/template3.json", 10));
        templates.add(createTemplate(context, "T10-4", "templates/img_number_10/template4.json", 10));
        templates.add(createTemplate(context, "T10-5", "templates/img_number_10/template5.json", 10));
        templates.add(createTemplate(context, "T10-6", "templates/img_number_10/template6.json", 10));
        templates.add(createTemplate(context, "T10-7", "templates/img_number_10/template7.json", 10));
        templates.add(createTemplate(context, "T10-8", "templates/img_number_10/template8.json", 10));
        templates.add(createTemplate(context, "T10-9", "templates/img_number_10/template9.json", 10));
        templates.add(createTemplate(context, "T10-10", "templates/img_number_10/template10.json", 10));
        // Tenth add, index 9; getTemplates(10) reaches it through 10 - 1.
        templateGroups.add(templates);

        // Group 11 (index 10): 8 loaders of type 11, each "T11-k" reading templatek.json in
        // ascending order.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T11-1", "templates/img_number_11/template1.json", 11));
        templates.add(createTemplate(context, "T11-2", "templates/img_number_11/template2.json", 11));
        templates.add(createTemplate(context, "T11-3", "templates/img_number_11/template3.json", 11));
        templates.add(createTemplate(context, "T11-4", "templates/img_number_11/template4.json", 11));
        templates.add(createTemplate(context, "T11-5", "templates/img_number_11/template5.json", 11));
        templates.add(createTemplate(context, "T11-6", "templates/img_number_11/template6.json", 11));
        templates.add(createTemplate(context, "T11-7", "templates/img_number_11/template7.json", 11));
        templates.add(createTemplate(context, "T11-8", "templates/img_number_11/template8.json", 11));
        // Eleventh add, index 10.
        templateGroups.add(templates);

        // Group 12 (index 11): 10 loaders of type 12. "T12-1" reads template6.json and "T12-2" to
        // "T12-6" read template1.json to template5.json, so for that run file number is name
        // number minus one; from "T12-7" onward they match again.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T12-1", "templates/img_number_12/template6.json", 12));
        templates.add(createTemplate(context, "T12-2", "templates/img_number_12/template1.json", 12));
        templates.add(createTemplate(context, "T12-3", "templates/img_number_12/template2.json", 12));
        templates.add(createTemplate(context, "T12-4", "templates/img_number_12/template3.json", 12));
        templates.add(createTemplate(context, "T12-5", "templates/img_number_12/template4.json", 12));
        templates.add(createTemplate(context, "T12-6", "templates/img_number_12/template5.json", 12));
        templates.add(createTemplate(context, "T12-7", "templates/img_number_12/template7.json", 12));
        templates.add(createTemplate(context, "T12-8", "templates/img_number_12/template8.json", 12));
        templates.add(createTemplate(context, "T12-9", "templates/img_number_12/template9.json", 12));
        templates.add(createTemplate(context, "T12-10", "templates/img_number_12/template10.json", 12));
        // Twelfth add, index 11.
        templateGroups.add(templates);

        // Group 13 (index 12): 8 loaders of type 13, each "T13-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T13-1", "templates/img_number_13/template1.json", 13));
        templates.add(createTemplate(context, "T13-2", "templates/img_number_13/template2.json", 13));
        templates.add(createTemplate(context, "T13-3", "templates/img_number_13/template3.json", 13));
        templates.add(createTemplate(context, "T13-4", "templates/img_number_13/template4.json", 13));
        templates.add(createTemplate(context, "T13-5", "templates/img_number_13/template5.json", 13));
        templates.add(createTemplate(context, "T13-6", "templates/img_number_13/template6.json", 13));
        templates.add(createTemplate(context, "T13-7", "templates/img_number_13/template7.json", 13));
        templates.add(createTemplate(context, "T13-8", "templates/img_number_13/template8.json", 13));
        // Thirteenth add, index 12.
        templateGroups.add(templates);

        // Group 14 (index 13): 8 loaders of type 14, each "T14-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T14-1", "templates/img_number_14/template1.json", 14));
        templates.add(createTemplate(context, "T14-2", "templates/img_number_14/template2.json", 14));
        templates.add(createTemplate(context, "T14-3", "templates/img_number_14/template3.json", 14));
        templates.add(createTemplate(context, "T14-4", "templates/img_number_14/template4.json", 14));
        templates.add(createTemplate(context, "T14-5", "templates/img_number_14/template5.json", 14));
        templates.add(createTemplate(context, "T14-6", "templates/img_number_14/template6.json", 14));
        templates.add(createTemplate(context, "T14-7", "templates/img_number_14/template7.json", 14));
        templates.add(createTemplate(context, "T14-8", "templates/img_number_14/template8.json", 14));
        // Fourteenth add, index 13.
        templateGroups.add(templates);

        // Group 15 (index 14): 8 loaders of type 15, each "T15-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T15-1", "templates/img_number_15/template1.json", 15));
        templates.add(createTemplate(context, "T15-2", "templates/img_number_15/template2.json", 15));
        templates.add(createTemplate(context, "T15-3", "templates/img_number_15/template3.json", 15));
        templates.add(createTemplate(context, "T15-4", "templates/img_number_15/template4.json", 15));
        templates.add(createTemplate(context, "T15-5", "templates/img_number_15/template5.json", 15));
        templates.add(createTemplate(context, "T15-6", "templates/img_number_15/template6.json", 15));
        templates.add(createTemplate(context, "T15-7", "templates/img_number_15/template7.json", 15));
        templates.add(createTemplate(context, "T15-8", "templates/img_number_15/template8.json", 15));
        // Fifteenth add, index 14.
        templateGroups.add(templates);

        // Group 16 (index 15): 8 loaders of type 16, each "T16-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T16-1", "templates/img_number_16/template1.json", 16));
        templates.add(createTemplate(context, "T16-2", "templates/img_number_16/template2.json", 16));
        templates.add(createTemplate(context, "T16-3", "templates/img_number_16/template3.json", 16));
        templates.add(createTemplate(context, "T16-4", "templates/img_number_16/template4.json", 16));
        templates.add(createTemplate(context, "T16-5", "templates/img_number_16/template5.json", 16));
        templates.add(createTemplate(context, "T16-6", "templates/img_number_16/template6.json", 16));
        templates.add(createTemplate(context, "T16-7", "templates/img_number_16/template7.json", 16));
        templates.add(createTemplate(context, "T16-8", "templates/img_number_16/template8.json", 16));
        // Sixteenth add, index 15.
        templateGroups.add(templates);

        // Group 17 (index 16): 9 loaders of type 17, each "T17-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T17-1", "templates/img_number_17/template1.json", 17));
        templates.add(createTemplate(context, "T17-2", "templates/img_number_17/template2.json", 17));
        templates.add(createTemplate(context, "T17-3", "templates/img_number_17/template3.json", 17));
        templates.add(createTemplate(context, "T17-4", "templates/img_number_17/template4.json", 17));
        templates.add(createTemplate(context, "T17-5", "templates/img_number_17/template5.json", 17));
        templates.add(createTemplate(context, "T17-6", "templates/img_number_17/template6.json", 17));
        templates.add(createTemplate(context, "T17-7", "templates/img_number_17/template7.json", 17));
        templates.add(createTemplate(context, "T17-8", "templates/img_number_17/template8.json", 17));
        templates.add(createTemplate(context, "T17-9", "templates/img_number_17/template9.json", 17));
        // Seventeenth add, index 16.
        templateGroups.add(templates);

        // Group 18 (index 17): 5 loaders of type 18, each "T18-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T18-1", "templates/img_number_18/template1.json", 18));
        templates.add(createTemplate(context, "T18-2", "templates/img_number_18/template2.json", 18));
        templates.add(createTemplate(context, "T18-3", "templates/img_number_18/template3.json", 18));
        templates.add(createTemplate(context, "T18-4", "templates/img_number_18/template4.json", 18));
        templates.add(createTemplate(context, "T18-5", "templates/img_number_18/template5.json", 18));
        // Eighteenth add, index 17.
        templateGroups.add(templates);

        // Group 19 (index 18): 5 loaders of type 19, each "T19-k" reading templatek.json.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T19-1", "templates/img_number_19/template1.json", 19));
        templates.add(createTemplate(context, "T19-2", "templates/img_number_19/template2.json", 19));
        templates.add(createTemplate(context, "T19-3", "templates/img_number_19/template3.json", 19));
        templates.add(createTemplate(context, "T19-4", "templates/img_number_19/template4.json", 19));
        templates.add(createTemplate(context, "T19-5", "templates/img_number_19/template5.json", 19));
        // Nineteenth add, index 18.
        templateGroups.add(templates);

        // Group 20 (index 19): 5 loaders of type 20, the last group; its index 19 is the highest
        // one getTemplates accepts.
        templates = new ArrayList<>();
        templates.add(createTemplate(context, "T20-1", "templates/img_number_20/template1.json", 20));
        templates.add(createTemplate(context, "T20-2", "templates/img_number_20/template2.json", 20));
        templates.add(createTemplate(context, "T20-3", "templates/img_number_20/template3.json", 20));
        templates.add(createTemplate(context, "T20-4", "templates/img_number_20/template4.json", 20));
        templates.add(createTemplate(context, "T20-5", "templates/img_number_20/template5.json", 20));
        // Twentieth and final add; templateGroups now has size 20, the value getCount reports.
        templateGroups.add(templates);
    }

    // Groups are numbered from 1; group 0 is treated as group 1.
    public List<AssetJsonLoader> getTemplates(int group) {
        // Only 0 is remapped; negative numbers pass through unchanged, and getTemplates(0) and
        // getTemplates(1) return the very same list object.
        if (group == 0) {
            group = 1;
        }
        // Converts the 1-based group to a list index: getTemplates(3) reads index 2, the 48-entry
        // type-3 group, and getTemplates(20) reads index 19. Any group above 20 or below 0 gives
        // an index outside 0..19, and ArrayList.get throws IndexOutOfBoundsException. The stored
        // list itself is returned, not a copy, so a caller that adds, removes or reorders entries
        // changes what every other caller sees afterwards.
        return templateGroups.get(group - 1);
    }

    @Override
    public int getCount() {
        // Counts groups, not templates: after construction this is 20, while the largest groups
        // alone hold 48 loaders each.
        return templateGroups.size();
    }

    @Override
    public BaseImageRes getRes(int index) {
        // Every index yields null, including 0, so a caller walking the provider from 0 to
        // getCount() - 1 through this method receives 20 nulls; the loaders themselves come back
        // only from getTemplates.
        return null;
    }
}
