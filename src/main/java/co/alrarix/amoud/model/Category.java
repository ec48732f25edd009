/*
 * Models a two-level catalog: a Category owns a list of SubCategory entries, and each SubCategory
 * owns a list of Service entries. A caller reaches services by going from a category to its
 * subcategories through the list getters. Each level stores its own parent_id or category_id as a
 * plain int, and nothing here checks that these ids match the enclosing object. Lists are returned
 * by reference and may be null.
 */
package co.alrarix.amoud.model;

import java.util.ArrayList;

public class Category {
    private int id;
    private int parent_id;
    private String title;
    private String filename;
    /**
     * A bare int with no named codes in this class.
     */
    private int status;
    private ArrayList<SubCategory> subCategories;


    public Category(int id,int parent_id, String title, String filename, int status,ArrayList<SubCategory> subCategories) {
        this.id = id;
        this.parent_id = parent_id;
        this.title = title;
        this.filename = filename;
        this.status = status;
        this.subCategories = subCategories;
    }

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getTitle() {
        return title;
    }

    public String getFilename() {
        return filename;
    }

    public int getStatus() {
        return status;
    }

    public ArrayList<SubCategory> getSubCategories() {
        return subCategories;
    }

    /**
     * The no-argument constructor leaves the ints at 0 and the strings and services at null. No
     * setter can fill them afterwards; only the full constructor does.
     */
    public static class SubCategory{
        private  int id ;
        private  String name;
        private  String title;
        private  int parent_id;
        private  String filename;
        private  String description;
        private ArrayList<Service> services;

        public SubCategory() {
        }

        public SubCategory(int id, String name, String title, int parent_id, String filename, String description, ArrayList<Service> services) {
            this.id = id;
            this.name = name;
            this.title = title;
            this.parent_id = parent_id;
            this.filename = filename;
            this.description = description;
            this.services = services;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public int getParent_id() {
            return parent_id;
        }

        public String getFilename() {
            return filename;
        }

        public String getDescription() {
            return description;
        }

        public ArrayList<Service> getServices() {
            return services;
        }
    }

    /**
     * As with SubCategory, the no-argument constructor leaves every int at 0 and every String at
     * null, and there are no setters.
     */
    public static class Service{
        private int id;
        private String title;
        private int category_id;
        private String icon;
        /**
         * A form number held as an int; nothing in this class resolves it to a form.
         */
        private int form_id;

        public Service() {
        }

        public Service(int id, String title, int category_id, String icon,int form_id) {
            this.id = id;
            this.title = title;
            this.category_id = category_id;
            this.icon = icon;
            this.form_id = form_id;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getCategory_id() {
            return category_id;
        }

        public String getIcon() {
            return icon;
        }

        public int getForm_id() {
            return form_id;
        }
    }

}
