package ru.pelraro.mailbox.addressbook;

public class AddressbookAutoCompleteAdapter {

    /**
     * Where an address suggestion comes from.
     */
    public enum SuggestionType {
        SYSTEM
    }
}
