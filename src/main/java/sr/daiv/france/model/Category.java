/*
 * Plain data holder for a named category and its list of Item entries, each of which carries its
 * own id and name. Values are set and read through setters and getters with no checks; the
 * category's id has a setter but no getter in this class.
 */
package sr.daiv.france.model;

import java.util.List;

/**
 * 数据实体类
 *
 */
public class Category {

    private int id;
    private String name;
    /**
     * Holds whatever list is passed to setItems, and stays null until that is called.
     */
    private List<Item> items;

    public Category() {

    }


    public String getName() {
        return name;
    }


    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Nested static type, so an Item can be created without a Category instance.
     */
    @SuppressWarnings("unused")
    public static class Item {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
