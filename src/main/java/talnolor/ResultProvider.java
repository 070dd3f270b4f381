/*
 * Supplier interface whose single method returns a GetPersonalDataUseCase.
 */
package talnolor;

public interface ResultProvider {
    GetPersonalDataUseCase provide();
}
