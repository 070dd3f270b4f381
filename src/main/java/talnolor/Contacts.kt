package talnolor

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** A field of a fellow traveller's contact that a journey option may require. */
enum class ContactField { GENDER, FIRST_NAME, LAST_NAME, DATE_OF_BIRTH, HAS_BAHNCARD }

/** Where the contact form goes when it closes: the saved contact's id, null after a deletion. */
typealias ContactNavTarget = Long?

/** The error state of a screen: a one-shot error, or none. */
typealias UiState = AuthResult<Throwable>

/** Shows the errors of a screen's error state. */
fun androidx.fragment.app.Fragment.observeErrorStates(flow: kotlinx.coroutines.flow.Flow<UiState>) = observeErrorFlow(flow)

/** Hands [bundle] back to the screen that asked under [requestKey]. */
fun registerResult(bundle: android.os.Bundle, fragment: androidx.fragment.app.Fragment, requestKey: String) =
    fragment.parentFragmentManager.setFragmentResult(requestKey, bundle)

/** A fellow traveller the user keeps for journey options; [id] 0 is one not saved yet. */
data class Contact(val id: Long, val gender: Gender?, val firstName: String?, val lastName: String?, val dateOfBirth: LocalDate?, val hasBahncard: Boolean) {
    val fullName: String get() = listOfNotNull(firstName, lastName).joinToString(" ")
}

/** The user's fellow-traveller contacts, kept in the SQLite database "eos-mobility-contacts". */
class ContactRepository(context: Context) : SQLiteOpenHelper(context, "eos-mobility-contacts", null, 1) {
    private val changeCount = MutableStateFlow(0)

    /** Counts the changes, so that lists load the contacts again after each. */
    val changes: StateFlow<Int> = changeCount

    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, gender TEXT, firstName TEXT, lastName TEXT, dateOfBirth TEXT, hasBahncard INTEGER NOT NULL)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun get(id: Long): Contact? =
        readableDatabase.query("contacts", null, "id = ?", arrayOf(id.toString()), null, null, null).use { if (it.moveToFirst()) it.contact() else null }

    fun all(): List<Contact> =
        readableDatabase.query("contacts", null, null, null, null, null, "lastName, firstName").use { c -> buildList { while (c.moveToNext()) add(c.contact()) } }

    /** Saves [contact], a new one (id 0) under a new id; returns its id. */
    fun save(contact: Contact): Long {
        val values = ContentValues().apply {
            put("gender", contact.gender?.name)
            put("firstName", contact.firstName)
            put("lastName", contact.lastName)
            put("dateOfBirth", contact.dateOfBirth?.toString())
            put("hasBahncard", if (contact.hasBahncard) 1 else 0)
        }
        val id = if (contact.id == 0L) {
            writableDatabase.insertOrThrow("contacts", null, values)
        } else {
            writableDatabase.update("contacts", values, "id = ?", arrayOf(contact.id.toString()))
            contact.id
        }
        changeCount.value++
        return id
    }

    fun delete(id: Long) {
        writableDatabase.delete("contacts", "id = ?", arrayOf(id.toString()))
        changeCount.value++
    }

    private fun Cursor.contact() = Contact(
        getLong(getColumnIndexOrThrow("id")),
        getString(getColumnIndexOrThrow("gender"))?.let(Gender::valueOf),
        getString(getColumnIndexOrThrow("firstName")),
        getString(getColumnIndexOrThrow("lastName")),
        getString(getColumnIndexOrThrow("dateOfBirth"))?.let(LocalDate::parse),
        getInt(getColumnIndexOrThrow("hasBahncard")) != 0,
    )
}

class GetContactUseCase(private val repository: ContactRepository) {
    suspend operator fun invoke(id: Long): Contact? = withContext(Dispatchers.IO) { repository.get(id) }
}

class SaveContactUseCase(private val repository: ContactRepository) {
    suspend operator fun invoke(contact: Contact): Long = withContext(Dispatchers.IO) { repository.save(contact) }
}

class DeleteContactUseCase(private val repository: ContactRepository) {
    suspend operator fun invoke(id: Long) = withContext(Dispatchers.IO) { repository.delete(id) }
}

/** A property kept in the saved state under [key], [default] until one is set. */
@Suppress("UNCHECKED_CAST")
operator fun <T> androidx.lifecycle.SavedStateHandle.invoke(key: String, default: T) = object : kotlin.properties.ReadWriteProperty<Any?, T> {
    override fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): T = if (contains(key)) get<T>(key) as T else default

    override fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, value: T) = set(key, value)
}
