package ru.pelraro.mailbox.addressbook;

import ru.pelraro.mailbox.content.contact.Contact;

/**
 * An address suggestion: the contact and where it comes from.
 */
public class AddressSuggestion {

    public final Contact contact;
    public final AddressbookAutoCompleteAdapter.SuggestionType type;

    public AddressSuggestion(Contact contact, AddressbookAutoCompleteAdapter.SuggestionType type) {
        this.contact = contact;
        this.type = type;
    }
}
