/*
 * Opens the bundled journey-options raw resource, decodes its JSON into a JourneyOptionsDocument
 * and turns that into a RequestModel.
 */
package talnolor

import de.rendavia.mobility.xixo.model.belteria.R
import kotlinx.serialization.json.decodeFromStream

class BelteriaGetOptionsDocumentContinuation(val useCase: BelteriaGetOptionsDocumentUseCase) {

    operator fun invoke(): RequestModel {
        // The use block closes the resource stream even when decoding throws, so a malformed
        // document does not leak it.
        return useCase.context.resources.openRawResource(R.raw.eos_mob_xixo_belteria__journeyoptions).use { stream ->
            val journeyOptionsDocument: JourneyOptionsDocument = useCase.json.decodeFromStream<JourneyOptionsDocument>(stream)
            journeyOptionsDocument.toRequestModel()
        }
    }

}
