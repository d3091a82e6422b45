package ru.pelraro.mailbox.addressbook;

import ru.pelraro.mailbox.content.contact.Contact;

/**
 * An address suggestion: the contact and where it comes from.
 */
public class b {

    public final Contact contact;
    public final AddressbookAutoCompleteAdapter.SudggestionType type;

    public b(Contact contact, AddressbookAutoCompleteAdapter.SudggestionType type) {
        this.contact = contact;
        this.type = type;
    }
}
