/*
 * Passes the face from each AvatarFaceState on to the owner's dragAndDropLayout.
 */
package talnolor

class AvatarFaceSetter(val owner: AvatarOwner) : Function1<AvatarFaceState, Unit> {
    override fun invoke(p1: AvatarFaceState) {
        owner.dragAndDropLayout.setAvatarFace(p1.face)
    }
}
