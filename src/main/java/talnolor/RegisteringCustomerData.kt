/*
 * Holds the fields gathered for a new customer registration; only migrationCode may be null.
 */
package talnolor

import java.time.LocalDate

data class RegisteringCustomerData(
    val gender: Gender,
    val firstName: String,
    val lastName: String,
    val email: String,
    val username: String,
    val dateOfBirth: LocalDate,
    val kvpOrgId: Int,
    val migrationCode: String?
)
