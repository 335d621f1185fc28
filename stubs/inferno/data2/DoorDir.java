// Plain stand-in for the simulator's part: the two ways through a door.
package inferno.data2;

public enum DoorDir
{
  A_TO_B, B_TO_A;

  public DoorDir opposite() { return this == A_TO_B ? B_TO_A : A_TO_B; }
}
