/*
 * Static lookup data. Keys in the JSON string are the topic ids written as strings, so a lookup
 * needs String.valueOf(id); each topic maps to two category ids.
 */
package sr.daiv.france.model;

/**
 * The phrasebook's topics: bigClassifyIds are the classify.cid of the catalogue's topics 200 to
 * 206 in order, and classifyJson maps each to the classify._id of its categories.
 */
public class ClassifyData {
    public static final int[] bigClassifyIds = {1, 2, 3, 4, 5, 6, 7};

    public static final String classifyJson = "{\"1\":[1,2],\"2\":[3,4],\"3\":[5,6],\"4\":[7,8],"
            + "\"5\":[9,10],\"6\":[11,12],\"7\":[13,14]}";
}
