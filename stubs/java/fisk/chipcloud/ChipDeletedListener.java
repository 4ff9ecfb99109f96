// Stand-in for ChipCloud's ChipDeletedListener: not served here (JitPack only); told the index and label of a chip closed by the user.
package fisk.chipcloud;

public interface ChipDeletedListener {
    void chipDeleted(int index, String label);
}
