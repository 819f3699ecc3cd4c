package game.fruited;

/**
 * An element of FruitBoard's pieces array. The board names the array and its type only, so the
 * class has no members.
 */
public class Piece {
}
