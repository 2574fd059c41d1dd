// Stand-in for the Bukkit server API (no registry serves it): a plain in-memory server for running the plug-in.
package org.bukkit.inventory.meta;

import java.util.*;

public class BookMeta extends ItemMeta {
    private String title, author;
    /**
     * Only deserialize fills this list, since the stub has none of Bukkit's getPages, setPages or
     * addPage.
     */
    private ArrayList<String> pages = new ArrayList<>();

    public String getTitle() { return title; }
    public boolean setTitle(String title) {
        if (title != null && title.length() > 32) return false;
        this.title = title; return true;
    }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }

    @Override public BookMeta clone() { BookMeta c = (BookMeta) super.clone(); c.pages = new ArrayList<>(pages); return c; }
    @Override public boolean equals(Object o) {
        return super.equals(o) && o instanceof BookMeta b && Objects.equals(b.title, title) && Objects.equals(b.author, author) && b.pages.equals(pages);
    }
    @Override public int hashCode() { return Objects.hash(super.hashCode(), title, author, pages); }
    @Override public Map<String, Object> serialize() {
        Map<String, Object> m = super.serialize();
        if (title != null) m.put("title", title);
        if (author != null) m.put("author", author);
        if (!pages.isEmpty()) m.put("pages", new ArrayList<>(pages));
        return m;
    }
    @Override public void deserialize(Map<?, ?> m) {
        super.deserialize(m);
        if (m.get("title") != null) title = m.get("title").toString();
        if (m.get("author") != null) author = m.get("author").toString();
        if (m.get("pages") instanceof List<?> l) for (Object o : l) pages.add(String.valueOf(o));
    }
}
