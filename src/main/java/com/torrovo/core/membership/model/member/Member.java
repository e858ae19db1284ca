/*
 * Holds a membership member's profile as plain fields whose getters and setters store and return
 * values as given, with no checks, parsing or copying. Wedding date, budget and guest count are
 * kept as text, so their format is whatever the caller supplies. Budget, guest count, wedding city
 * and state can only be written through this class, and metadata can only be read.
 */
package com.torrovo.core.membership.model.member;

import com.torrovo.core.membership.model.Addresses;
import com.torrovo.core.membership.model.Metadata;
import com.torrovo.core.membership.model.Optins;

import java.util.ArrayList;
import java.util.List;

/**
 * The member fields shared by a request (RequestMember) and a response (ResponseMember) of the
 * membership service. Text fields stay null until set. Colors, themes and addresses start as
 * empty lists, and optins and metadata as all-default objects, so RequestMember can build its
 * body without null checks.
 */
public class Member {

    /**
     * Each text field takes null or empty text as given, and setting null puts the field back to
     * its unset state.
     */
    private String email;
    private String action;
    private String application;
    private String brand;
    private String firstName;
    private String lastName;
    private String fianceFirstName;
    private String fianceLastName;
    private String role;
    private String parentingRole;
    private String phoneNumber;
    private String gender;
    /**
     * Any text is stored unchanged; no date format is parsed or enforced here.
     */
    private String weddingDate;
    /**
     * Budget and guest count are text, not numbers, so a value such as "150" is stored and
     * returned as that string, never summed or range-checked.
     */
    private String budgetValue;
    private String numberOfGuests;
    private String weddingCity;
    private String weddingState;
    /**
     * The same list object stays in place unless a setter replaces it, so items added through
     * getColors or getThemes land directly in this member.
     */
    private List<String> colors = new ArrayList<String>();
    private List<String> themes = new ArrayList<String>();
    private List<Addresses> addressesList = new ArrayList<Addresses>();
    private Optins optins = new Optins();
    /**
     * With no setter, the instance created here is the one every getMetadata call returns, so
     * callers change metadata by changing that object.
     */
    private Metadata metadata = new Metadata();

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFianceFirstName() {
        return fianceFirstName;
    }

    public void setFianceFirstName(String fianceFirstName) {
        this.fianceFirstName = fianceFirstName;
    }

    public String getFianceLastName() {
        return fianceLastName;
    }

    public void setFianceLastName(String fianceLastName) {
        this.fianceLastName = fianceLastName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getParentingRole() {
        return parentingRole;
    }

    public void setParentingRole(String parentingRole) {
        this.parentingRole = parentingRole;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getWeddingDate() {
        return weddingDate;
    }

    public void setWeddingDate(String weddingDate) {
        this.weddingDate = weddingDate;
    }

    public void setBudgetValue(String budgetValue) {
        this.budgetValue = budgetValue;
    }

    public void setNumberOfGuests(String numberOfGuests) {
        this.numberOfGuests = numberOfGuests;
    }

    public void setWeddingCity(String weddingCity) {
        this.weddingCity = weddingCity;
    }

    public void setWeddingState(String weddingState) {
        this.weddingState = weddingState;
    }

    /**
     * Returns the live list, not a copy, so the caller's additions or removals show in this
     * member.
     */
    public List<String> getColors() {
        return colors;
    }

    /**
     * Keeps the given reference; passing null replaces the empty default, and getColors then
     * returns null.
     */
    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getThemes() {
        return themes;
    }

    public void setThemes(List<String> themes) {
        this.themes = themes;
    }

    public List<Addresses> getAddressesList() {
        return addressesList;
    }

    /**
     * Like the list setters above, the reference is kept, and null replaces the empty list.
     */
    public void setAddressesList(List<Addresses> addressesList) {
        this.addressesList = addressesList;
    }

    public Optins getOptins() {
        return optins;
    }

    /**
     * Replaces the default Optins; passing null makes getOptins return null.
     */
    public void setOptins(Optins optins) {
        this.optins = optins;
    }

    public Metadata getMetadata() {
        return metadata;
    }
}
