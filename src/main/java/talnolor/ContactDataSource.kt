/*
 * Fulfils ContactFetcher by passing each query straight to the contact data repository.
 */
package talnolor

class ContactDataSource(val contactDataRepository: ContactDataRepository) : ContactFetcher {

    override fun fetchContacts(query: ContactQuery): Any? {
        return contactDataRepository.loadContactData(query)
    }
}
