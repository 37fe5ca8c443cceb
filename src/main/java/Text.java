/**
 * Marker interface of the game canvas: Module implements it, and it declares no member.
 */
public interface Text {
}
