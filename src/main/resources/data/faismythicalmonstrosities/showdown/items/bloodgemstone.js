{
  name: "Blood Gemstone",
  num: -2001,
  gen: 9,
  onBasePowerPriority: 15,
  onBasePower(basePower, user, target, move) {
    if (move.type === "Dark") return this.chainModify([4915, 4096]);
  },
}
