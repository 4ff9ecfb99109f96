/*
 * Holds an employee's name, department, email and user id, plus a selection flag that starts
 * false. The class also serves as a Comparator that orders employees by name, ignoring case, and
 * toString returns the name, so a list shows the name wherever toString is used for display.
 */
package com.pelvabex.model;

import java.util.Comparator;

public class Model_Employee implements Comparator<Model_Employee> {

    private String name;
    private String department;
    private String email;
    private String user_id;
    private boolean selected;

    /**
     * The status argument is accepted but never stored, so this constructor behaves the same as
     * the four-argument one.
     */
    public Model_Employee(String name, String department, String email, String user_id, String status) {
        this.name = name;
        this.department = department;
        this.email = email;
        this.user_id = user_id;
    }

    public Model_Employee(String name, String department, String email, String user_id) {
        this.name = name;
        this.department = department;
        this.email = email;
        this.user_id = user_id;
    }

    /**
     * Leaves every string null. Passing such an instance to compare, or sorting a list that holds
     * one, throws NullPointerException when getName is used.
     */
    public Model_Employee() {

    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDepartment() {
        return department;
    }

    public String getEmail() {
        return email;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Any instance can act as the comparator, because the result depends only on the two
     * arguments. For example, "alice" against "Bob" gives a negative value, and "ANN" against
     * "ann" gives 0.
     */
    @Override
    public int compare(Model_Employee p1, Model_Employee p2) {
        return p1.getName().compareToIgnoreCase(p2.getName());
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
